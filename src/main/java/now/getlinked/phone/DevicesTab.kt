package now.getlinked.phone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import now.getlinked.link.presenters.macRows
import now.getlinked.link.ui.PhoneHomeScreen
import now.getlinked.media.ui.PlayerSheet
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.menu_notice_extend_not_included
import org.jetbrains.compose.resources.stringResource

/** The Devices tab: the home's cards, what the Macs play on them while it shows, and the Full player sheet. */
@Composable
internal fun DevicesTab(app: PhoneApp) {
    val home by app.home.state.collectAsState()
    val account by app.accountSheet.state.collectAsState()
    val peers by app.androidDevices.state.collectAsState()
    val playing by app.playingNow.players.collectAsState()
    val sheet by app.playingNow.sheet.collectAsState()
    val macs by app.link.macs.collectAsState()
    val findNearby by app.nearby.found.collectAsState()
    DisposableEffect(app.playingNow) { onDispose(app.playingNow.looking()) }
    // The Mac's refusal of this tablet's ask to extend onto it says why, with the store.
    val refused by app.extendRefused.collectAsState()
    val openStore = LocalOpenStore.current
    val notIncluded = stringResource(Res.string.menu_notice_extend_not_included)
    LaunchedEffect(refused) {
        if (refused == null) return@LaunchedEffect
        openStore?.invoke(StoreRequest(notIncluded, Capability.Extend))
        app.extendRefused.value = null
    }
    PhoneHomeScreen(
        home,
        app.home::onEvent,
        account = account,
        onAccountEvent = app.accountSheet::onEvent,
        accountDevices = account.devices,
        peers = peers,
        onPlan = app.navigator::showPlan,
        onAndroidDevice = app.androidDevices::onEvent,
        // A tablet's Extend on each Mac, where the route allows it; the press asks that Mac.
        extend = if (app.extends) macRows(macs, except = null).associate { it.id to it.extend } else null,
        onExtend = app.deviceStatus::extend,
        // This phone's Share opens its own sharing page.
        onShareThisDevice = { app.navigator.showSharingPage(app.fingerprint.value, false) },
        onOffline = app.nearby::onEvent,
        findNearby = findNearby,
        playing = playing,
        onPlaying = app.playingNow::onEvent,
    )
    sheet?.let { PlayerSheet(it, app.playingNow::onEvent) }
}
