/*
 * The phone's pages for the link's features: the link stats, a Mac's screen driven from
 * here (Remote), the linked devices' cameras, another device's mirror and sound, and the sharing
 * hub, a device's sharing page and one guest's page. Each shows the presenter PhoneApp created;
 * a page that opens a session opens it when it shows and closes it when it goes.
 */
package now.getlinked.phone

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.display.ui.Screen
import now.getlinked.mac.remotecamera.adapters.CameraPictureView
import now.getlinked.remote.ui.RemotePictureFrame
import now.getlinked.remote.ui.RemoteScreen
import now.getlinked.remotecamera.ui.CamerasPage
import now.getlinked.screen.ui.PeerMirrorPage
import now.getlinked.screen.ui.PicturePanelOverlay
import now.getlinked.settings.ui.DeviceSettingsEvent
import now.getlinked.settings.ui.DeviceSettingsSection
import now.getlinked.settings.ui.SharingPane
import now.getlinked.sound.ui.PeerSoundPage
import now.getlinked.stats.ui.StatsPanelContent
import now.getlinked.stats.ui.StatsPanelEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.general_stats
import now.getlinked.ui.resources.sharing_title
import org.jetbrains.compose.resources.stringResource

/** The link stats of the connected Macs, sampled while the page shows. */
@Composable
fun PhoneStatsPage(app: PhoneApp) {
    DisposableEffect(app.stats) {
        app.stats.opened()
        onDispose { app.stats.closed() }
    }
    val state by app.stats.state.collectAsState()
    PageScaffold(title = stringResource(Res.string.general_stats), onBack = app.navigator::back, actions = null) { padding ->
        // Settings opens the phone's Connection settings, where the stats are set; the presenter only logs it.
        StatsPanelContent(state, { if (it == StatsPanelEvent.OpenSettings) app.deviceSettings.onEvent(DeviceSettingsEvent.OpenSection(DeviceSettingsSection.Link)) else app.stats.onEvent(it) }, Modifier.padding(padding))
    }
}

/** The Mac the remote client opened, its picture and controls; once the session ends, the page goes. */
@Composable
fun PhoneRemotePage(app: PhoneApp) {
    val presenter = app.remote
    val state by presenter.state.collectAsState()
    val frame by app.remotePicture.frame.collectAsState()
    val missing by app.remotePicture.decoderMissing.collectAsState()
    val panel by app.picturePanel.state.collectAsState()
    var opened by remember { mutableStateOf(false) }
    val shown = state
    if (shown != null) {
        opened = true
        Box(Modifier.fillMaxSize()) {
            RemoteScreen(
                state = shown,
                onEvent = presenter::onEvent,
                video = { modifier -> RemotePictureFrame(frame, missing, modifier) },
                safeArea = PaddingValues(0.dp),
                onPointer = presenter::pointer,
            )
            // The pill's Picture opens the picture options over the Mac's screen, as the Mac's remote window has them.
            PicturePanelOverlay(panel, app.picturePanel::onEvent)
        }
    } else {
        if (opened) LaunchedEffect(Unit) { app.navigator.back() }
        PageScaffold(title = "", onBack = app.navigator::back, actions = null) { padding ->
            Box(Modifier.fillMaxSize().padding(padding))
        }
    }
}

/** The linked devices' cameras; the looks end when the page goes. */
@Composable
fun PhoneCamerasPage(app: PhoneApp) {
    val cameras = app.cameras
    DisposableEffect(cameras) {
        cameras.opened()
        onDispose { cameras.closed() }
    }
    val state by cameras.state.collectAsState()
    val watch by app.watchPage.state.collectAsState()
    CamerasPage(
        state = state,
        watch = watch,
        onEvent = cameras::onEvent,
        onWatchEvent = app.watchPage::onEvent,
        video = { id, modifier -> CameraPictureView(app.cameraMedia.picture(id), modifier) },
        onClose = app.navigator::back,
    )
}

/** The mirror of the device the navigator names, reached while the page shows. */
@Composable
fun PhonePeerMirrorPage(app: PhoneApp) {
    val device = app.navigator.peerDevice.collectAsState().value ?: return
    val presenter = app.peerMirrorPage
    DisposableEffect(device) {
        presenter.opened(device)
        onDispose { presenter.closed(device) }
    }
    val state = presenter.state.collectAsState().value ?: return
    PeerMirrorPage(state, presenter::onEvent, app.navigator::back) { PeerPicture(app, it) }
}

/** The last picture of another device's screen, as the phone's video surface (the stand-in) decoded it, fitted into [modifier]. */
@Composable
fun PeerPicture(app: PhoneApp, modifier: Modifier) {
    val picture = app.peerVideo.picture.collectAsState().value ?: return
    Image(picture, contentDescription = null, modifier = modifier, contentScale = ContentScale.Fit, filterQuality = FilterQuality.High)
}

/** The sound of the device the navigator names, held open while the page shows. */
@Composable
fun PhonePeerSoundPage(app: PhoneApp) {
    val device = app.navigator.peerDevice.collectAsState().value ?: return
    val presenter = app.peerSound
    DisposableEffect(device) {
        presenter.opened(device)
        onDispose { presenter.closed() }
    }
    val state = presenter.state.collectAsState().value ?: return
    PeerSoundPage(state, presenter::onEvent, presenter::retry, presenter::relayOn, app.navigator::back)
}

/** The sharing hub, the sharing page of the device the navigator names, or the page of one of its guests, in the sharing pane. */
@Composable
fun PhoneSharingPage(app: PhoneApp, screen: Screen) {
    val scope = rememberCoroutineScope()
    val target by app.navigator.sharingPage.collectAsState()
    val share by app.navigator.sharePerson.collectAsState()
    val hubState by app.sharingHub.state.collectAsState()
    val hub = hubState.takeIf { screen == Screen.SharingHub }
    val page = target.takeIf { screen == Screen.SharingPage }?.let { (device, tv) -> remember(device, tv) { app.sharingPage(device, tv, scope) } }
    val person = share.takeIf { screen == Screen.SharingPerson }?.let { remember(it) { app.sharingPerson(it, scope) } }
    if (page != null) DisposableEffect(page) { onDispose { page.onEvent(SharingPageEvent.Closed) } }
    // A device's sharing page is titled with the device's name, as the hub lists it; the pane below says Sharing.
    val named = target.takeIf { screen == Screen.SharingPage }?.let { (device, _) -> hubState.youShare.firstOrNull { it.device.value == device }?.deviceName }
    PageScaffold(title = named ?: stringResource(Res.string.sharing_title), onBack = app.navigator::back, actions = null) { padding ->
        Box(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(LinkTheme.spacing.s4)) {
            SharingPane(
                hub = hub,
                onHubEvent = app.sharingHub::onEvent,
                alwaysAccepted = emptyList(),
                onAlwaysAcceptedRemove = {},
                page = page?.state?.collectAsState()?.value,
                onPageEvent = { page?.onEvent(it) },
                person = person?.state?.collectAsState()?.value,
                onPersonEvent = { person?.onEvent(it) },
                onShowAll = app.navigator::showSharingHub,
            )
        }
    }
}
