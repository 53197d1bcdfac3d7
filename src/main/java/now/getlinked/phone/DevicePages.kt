/*
 * The phone's pages for one linked device: an Android device's or TV's own page, and its features
 * the TV remote, a Mac's deck, its files and its terminal. Each feature page opens the
 * session for the device the navigator names when it shows, and closes it when it goes.
 */
package now.getlinked.phone

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountEvent
import now.getlinked.browsefiles.ui.BrowseFilesScreen
import now.getlinked.browsefiles.ui.BrowseFilesUiState
import now.getlinked.browsefiles.ui.on
import now.getlinked.deck.ui.DeckScreen
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ui.AndroidDevicePage
import now.getlinked.media.ui.PlayerSheet
import now.getlinked.screen.presenters.ShowScreenPresenter
import now.getlinked.screen.ui.ShowScreenSheet
import now.getlinked.store.domain.Capability
import now.getlinked.terminal.ui.TerminalHostScreen
import now.getlinked.tvremote.ui.TvRemotePhase
import now.getlinked.tvremote.ui.TvRemoteScreen
import now.getlinked.tvremote.ui.TvRemoteUiState
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.browse_files_home
import org.jetbrains.compose.resources.stringResource

/** The page of the Android device or TV the navigator names, as the devices presenter sees it. */
@Composable
fun PhoneAndroidDevicePage(app: PhoneApp) {
    val id = app.navigator.androidDevice.collectAsState().value ?: return
    val devices by app.androidDevices.state.collectAsState()
    val device = devices.firstOrNull { it.id == id } ?: return
    // What the device plays is watched while its page shows (its Media tile), and its Media opens the player sheet here, as on home.
    DisposableEffect(app.playingNow) { onDispose(app.playingNow.looking()) }
    AndroidDevicePage(device, app.androidDevices::onEvent, app.navigator::back, onRemove = { app.accountSheet.onEvent(AccountEvent.Remove(id)) })
    app.playingNow.sheet.collectAsState().value?.let { PlayerSheet(it, app.playingNow::onEvent) }
    // Show screen offered to a device that is not a TV: its sheet follows the offer.
    val sheet = app.showScreen.sheet.collectAsState().value ?: return
    val phases by app.showScreen.phases.collectAsState()
    ShowScreenSheet(app.deviceName(Fingerprint(sheet)), ShowScreenPresenter.uiOf(sheet, phases, tv = false) { app.deviceName(Fingerprint(it)) }) { app.showScreen.onEvent(sheet, it) }
}

/** The remote of the TV the navigator names; a TV that has not reported yet shows as not connected. */
@Composable
fun PhoneTvRemotePage(app: PhoneApp) {
    val tv = app.navigator.tv.collectAsState().value ?: return
    DisposableEffect(tv) {
        app.tvRemote.openWindow(Fingerprint(tv))
        app.tvView.opened(tv)
        // The TV's link is held while its remote is open.
        app.tvLinks.opened(tv)
        app.tvLinks.connect(tv)
        onDispose {
            app.tvRemote.closeWindow()
            app.tvView.closed()
            app.tvLinks.left(tv)
        }
    }
    val states by app.tvRemote.states.collectAsState()
    val phases by app.showScreen.phases.collectAsState()
    val view by app.tvView.state.collectAsState()
    val state = (states[tv] ?: TvRemoteUiState(name = app.deviceName(Fingerprint(tv)), phase = TvRemotePhase.NotConnected))
        .copy(showScreen = ShowScreenPresenter.uiOf(tv, phases, tv = true) { app.deviceName(Fingerprint(it)) })
    TvRemoteScreen(
        state, { app.tvRemote.onEvent(tv, it) }, app.navigator::back,
        onShowScreen = { app.showScreen.onEvent(tv, it) },
        view = view,
        // Seeing the TV is Pro: unpaid, the press opens the gate's refusal and starts nothing.
        onView = { event -> if (event == TvViewEvent.Start) app.navigator.gated(Capability.Mirror) { app.tvView.onEvent(event) } else app.tvView.onEvent(event) },
        viewVideo = { PeerPicture(app, it) },
    )
}

/** The deck of the Mac the navigator names, open while the page shows. */
@Composable
fun PhoneDeckPage(app: PhoneApp) {
    val mac = app.navigator.deckMac.collectAsState().value ?: return
    DisposableEffect(mac) {
        app.decks.open(Fingerprint(mac))
        onDispose { app.decks.close() }
    }
    val open = app.decks.open.collectAsState().value ?: return
    val state by open.presenter.state.collectAsState()
    DeckScreen(state, open.presenter::onEvent, app.deviceName(open.mac), app.navigator::back)
}

/** The files of the Mac the navigator names, browsed while the page shows. */
@Composable
fun PhoneBrowseFilesPage(app: PhoneApp) {
    val mac = app.navigator.browseMac.collectAsState().value ?: return
    DisposableEffect(mac) {
        app.browse.open(Fingerprint(mac))
        onDispose { app.browse.close() }
    }
    val shown = app.browse.state.collectAsState().value ?: return
    val home = shown.home ?: stringResource(Res.string.browse_files_home)
    BrowseFilesScreen(
        state = BrowseFilesUiState.of(shown, app.deviceName(shown.mac), home),
        onEvent = { on(app.browse, it, app.navigator::back) },
    )
}

/** The terminal session opened from home; once it closes, the page goes. */
@Composable
fun PhoneTerminalPage(app: PhoneApp) {
    val state by app.terminal.state.collectAsState()
    var opened by remember { mutableStateOf(false) }
    val shown = state
    if (shown != null) {
        opened = true
        TerminalHostScreen(shown, app.terminal::onEvent)
    } else {
        if (opened) LaunchedEffect(Unit) { app.navigator.back() }
        PageScaffold(title = "", onBack = app.navigator::back, actions = null) { padding ->
            Box(Modifier.fillMaxSize().padding(padding))
        }
    }
}
