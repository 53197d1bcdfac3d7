/*
 * Chooses what fills the settings window in a fixed order: a missing required notification
 * permission first, then the first-run feature setup, and otherwise the sectioned settings
 * content. Every page effect is placed inside a check on the current MacSettingsSection, so it
 * enters composition when that page shows and is cancelled or disposed when the page leaves. All
 * collected states are handed to settingsContent in one call, with share blocks supplied through a
 * composition local, and the shut-down dialogs are drawn after it.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.devicesharing.application.HomeInvites
import now.getlinked.devicesharing.ui.LocalShareBlocks
import now.getlinked.features.ui.FeatureCardsScreen
import now.getlinked.find.domain.RingState
import now.getlinked.link.ui.shutdown.ShutDownDialogs
import now.getlinked.mac.access.adapters.requiredNotificationsStep
import now.getlinked.mac.remotecamera.presenters.CamerasSidebar
import now.getlinked.onboarding.ui.PermissionStepScreen
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.store.ui.ProRestoreDialog

// The settings window's content: collects the app's presenter states and runs each page's effects.
@Composable
internal fun SettingsWindowContent(app: MacApp, modifier: Modifier = Modifier) {
    // These states are collected before either early return, so they stay subscribed even while
    // the permission or setup screen fills the window.
    val settingsState by app.settingsPresenter.state.collectAsState()
    val audio by app.media.page.collectAsState()
    val panel by app.menu.state.collectAsState()
    val messages by app.messages.state.collectAsState()
    val calls by app.callsPage.state.collectAsState()
    val answerHere by app.callsPage.guide.collectAsState()
    val phone by app.phone.state.collectAsState()
    val accountState by app.accountPage.state.collectAsState()
    val featuresState by app.featuresPage.state.collectAsState()
    val featureCardsState by app.featureCards.state.collectAsState()
    val cameras by app.camerasPage.state.collectAsState()
    val watch by app.watchPage.state.collectAsState()
    val deck by app.deckEditor.state.collectAsState()
    val deckRecorder by app.deckRecorder.state.collectAsState()
    val notificationsRequired by app.requiredNotifications.state.collectAsState()
    val devicePage = settingsState.devicePage
    // Stays null unless a device page is open; it keys the phone-session effect below.
    val deviceShown = devicePage?.fingerprint
    // A required notification permission that is still missing is asked for before anything else shows.
    val state = notificationsRequired
    if (state != null) {
        PermissionStepScreen(state = requiredNotificationsStep(state), onAllow = app.requiredNotifications::onAllow, modifier = modifier)
        // Returning here skips every page effect below, so any effect already running leaves
        // composition and is cancelled or disposed.
        return
    }
    // The first-run feature setup takes the whole window while it is shown.
    if (app.featureSetupShown.collectAsState().value) {
        val setup by app.featureSetup.cards.state.collectAsState()
        FeatureCardsScreen(state = setup, onEvent = app.featureSetup.cards::onEvent, modifier = modifier.fillMaxSize().testTag("e2e:onboarding.setup"))
        return
    }
    // The Audio page keeps the media session attended while it shows.
    if (settingsState.section == MacSettingsSection.Audio) LaunchedEffect(Unit) { app.media.attend() }
    // The Audio page also attends Bluetooth while it shows.
    if (settingsState.section == MacSettingsSection.Audio) LaunchedEffect(Unit) { app.attendBluetooth() }
    // The Messages page keeps the messaging session attended while it shows.
    if (settingsState.section == MacSettingsSection.Messages) LaunchedEffect(Unit) { app.messages.attend() }
    // While the Cameras page shows, this Mac claims itself as a camera source if source mode is on;
    // the claim is released when the page closes.
    val camerasOpen = settingsState.section == MacSettingsSection.Cameras
    DisposableEffect(camerasOpen) {
        // sourceOn is read once, when the effect starts, so turning source mode on or off while
        // the page stays open does not claim or release until camerasOpen changes.
        val claim = if (camerasOpen && app.camerasPage.state.value.sourceOn) app.cameraClaim.claim() else null
        onDispose { claim?.release() }
    }
    // While the Cameras page shows, the connected devices on it are asked what they offer; leaving it ends the looks.
    DisposableEffect(camerasOpen) { camerasOpenEffect(camerasOpen, app) }
    // Whether the Cameras entry shows in the sidebar.
    val lookListenOn = app.ownFeatures.states.collectAsState().value[now.getlinked.features.domain.FeatureId.LookListen]?.usable == true
    val camerasShown = CamerasSidebar.shown(advertised = app.camerasPeers.collectAsState().value, selected = camerasOpen, on = lookListenOn)
    // While a device page shows, the phone session is attended, restarted for each device shown.
    if (settingsState.section == MacSettingsSection.Devices && deviceShown != null) LaunchedEffect(deviceShown) { app.phone.attend() }
    // The Devices page opens the link entry; leaving it ends it.
    val devicesOpen = settingsState.section == MacSettingsSection.Devices
    DisposableEffect(devicesOpen) {
        if (devicesOpen) app.linkEntry.attended = true
        // onDispose sees the devicesOpen value captured when its effect started. Going from
        // Devices to Audio disposes the effect that captured true, so attended is cleared. Going
        // from Audio to Devices disposes the one that captured false, so nothing happens.
        onDispose { if (devicesOpen) app.linkEntry.attended = false }
    }
    // The Features page keeps its presenter attended while it shows.
    if (settingsState.section == MacSettingsSection.Features) {
        // The Unit key means the presenter is attended once each time Features opens, not again on
        // recomposition.
        LaunchedEffect(Unit) { app.featuresPage.attend() }
    }
    val tvRemotes by app.tvRemote.states.collectAsState()
    val tvViews by app.tvView.states.collectAsState()
    // Without shared devices, an empty list stands in.
    val devices = app.sharedDevices?.devices ?: MutableStateFlow(emptyList())
    val sharedDeviceList by devices.collectAsState()
    val sharingHub by app.sharingHub.state.collectAsState()
    // The open sharing page and person, if any.
    val sharingPages by app.sharingPages.open.collectAsState()
    // The open page and person are each collected only while a sharing page is open; otherwise
    // both are null.
    val sharingPage = sharingPages?.page?.state?.collectAsState()?.value
    val sharingPerson = sharingPages?.person?.state?.collectAsState()?.value
    val sharingOn = settingsState.section == MacSettingsSection.Sharing
    // When Sharing shows with no page open, open the page of the first device this Mac shares.
    val firstOffered = sharingHub.youShare.firstOrNull()
    if (sharingOn && sharingPages == null && firstOffered != null) {
        // Keyed on the device, so if the first shared device changes before any page opens, the
        // open call runs again for the new one. Once a page is open, sharingPages is no longer
        // null and this effect leaves composition.
        LaunchedEffect(firstOffered.device) {
            app.sharingPages.open(firstOffered.device, firstOffered.kind, firstOffered.deviceName)
        }
    }
    // Held for as long as the Sharing page shows.
    if (sharingOn) DisposableEffect(Unit) { sharingEffect(app, this) }
    // Always-accepted rows are refreshed each time Sharing opens; rings refused as too many are
    // handed to the content.
    val alwaysAccepted by app.alwaysAcceptedRows.rows.collectAsState()
    val rings by app.rings.collectAsState()
    // Keeps only the keys whose ring state is TooMany: a map of {a: TooMany, b: any other state}
    // yields {a}.
    val ringsRefused = rings.filterValues { it == RingState.TooMany }.keys
    // The Unit key limits the refresh to one each time the Sharing section is entered.
    if (settingsState.section == MacSettingsSection.Sharing) LaunchedEffect(Unit) { app.alwaysAcceptedRows.refresh() }
    // Without home invites, an empty state stands in.
    val homeInvites = app.homeInvites
    // With no home invites, a default HomeInvites.State is shown.
    val invites by (homeInvites?.state ?: MutableStateFlow(HomeInvites.State())).collectAsState()
    // With no shared devices, the selected device is null.
    val selectedSharedDevice by (app.sharedDevices?.selected ?: MutableStateFlow(null)).collectAsState()
    // Offer a Pro restore for whatever the shut-off left offered; the user may restore or put it off.
    val proBack by app.proShutoff.offered.collectAsState()
    // The dialog is composed only while the offered list is non-empty.
    if (proBack.isNotEmpty()) ProRestoreDialog(machines = proBack, onRestore = app.proShutoff::restore, onNotNow = app.proShutoff::notNow)
    val shutDownState by app.shutDownPresenter.state.collectAsState()
    val developerState by app.developerPresenter.state.collectAsState()
    val shareBlocks by app.shareBlocks.collectAsState()
    // Every composable inside settingsContent can read the current share blocks through
    // LocalShareBlocks without receiving them as a parameter.
    CompositionLocalProvider(LocalShareBlocks provides shareBlocks) {
        settingsContent(app, ringsRefused, modifier, sharingPage, sharingPages, sharingPerson, settingsState, panel, messages, calls, audio, phone, accountState, featuresState, featureCardsState, answerHere, cameras, camerasShown, watch, tvRemotes, tvViews, sharedDeviceList, selectedSharedDevice, invites, sharingHub, alwaysAccepted, shutDownState, developerState, deck, deckRecorder)
    }
    // Shut-down dialogs draw over the whole window.
    ShutDownDialogs(state = shutDownState, onEvent = app.shutDownPresenter::onEvent)
}
