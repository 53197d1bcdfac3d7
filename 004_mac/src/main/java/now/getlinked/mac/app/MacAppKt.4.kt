/*
 * Builds the body of the settings window by turning the observed UI states and presenters held by
 * a MacApp into one positional call to MacSettingsScreen. Each state holder is read once through
 * .value, so a change in any of them recomposes this body. Each presenter's onEvent is wrapped in
 * a remembered reference, so the screen gets the same callback object until that presenter
 * instance changes. Events flow back out through those references, through file-level handlers
 * such as onSettingsEvent and onSharingPageEvent, or through direct writes such as closing the
 * offline walkthrough. Camera state is withheld until cameras are listed, and sharing-hub state
 * until the device-sharing flag is on.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountUiState
import now.getlinked.calls.ui.AnswerHereSetupUiState
import now.getlinked.calls.ui.CallsUiState
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuPanelUiState
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.devicesharing.application.AlwaysAcceptedRow
import now.getlinked.devicesharing.application.HomeInvites
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.application.SharingHubUiState
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.devicesharing.application.SharingPageUiState
import now.getlinked.devicesharing.application.SharingPersonEvent
import now.getlinked.devicesharing.application.SharingPersonUiState
import now.getlinked.devicesharing.domain.DeviceSharingFlag
import now.getlinked.devicesharing.ui.MacDeviceSharing
import now.getlinked.devicesharing.ui.MacDeviceSharingEvent
import now.getlinked.devicesharing.ui.uiState
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.flags.ui.DeveloperUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.mac.devicesharing.presenters.MacSharingOpen
import now.getlinked.media.ui.AudioPageUiState
import now.getlinked.messages.ui.MessagesUiState
import now.getlinked.notifications.ui.PhoneUiState
import now.getlinked.remotecamera.ui.CamerasUiState
import now.getlinked.remotecamera.ui.WatchUiState
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.settings.ui.MacSettingsScreen
import now.getlinked.settings.ui.MacSettingsUiState
import now.getlinked.tvremote.ui.TvRemoteUiState
import now.getlinked.tvview.ui.TvViewUiState

/**
 * The settings window's body: one positional call to MacSettingsScreen with the states that
 * SettingsWindowContent collected. Only the camera and sharing-hub states are held back: cameras
 * until they are listed, the hub while device sharing is off.
 */
@Composable
internal fun settingsContent(
    app: MacApp,
    ringsRefused: Set<Fingerprint>,
    modifier: Modifier,
    sharingPage: SharingPageUiState?,
    sharingOpen: MacSharingOpen?,
    sharingPerson: SharingPersonUiState?,
    settingsState: MacSettingsUiState,
    panelState: MenuPanelUiState,
    messagesState: MessagesUiState,
    callsState: CallsUiState,
    audioState: AudioPageUiState,
    phoneState: PhoneUiState,
    accountState: AccountUiState,
    featuresState: FeaturesUiState,
    featureCardsState: FeatureCardsUiState,
    answerHereState: AnswerHereSetupUiState?,
    cameras: CamerasUiState,
    camerasListed: Boolean,
    watchState: WatchUiState,
    tvRemotesState: Map<String, TvRemoteUiState>,
    tvViewsState: Map<String, TvViewUiState>,
    sharedDevices: List<SharedDeviceState>,
    selectedSharedDevice: String?,
    invites: HomeInvites.State,
    sharingHub: SharingHubUiState,
    alwaysAcceptedRows: List<AlwaysAcceptedRow>,
    shutDownState: ShutDownUiState,
    developerState: DeveloperUiState?,
    deckState: DeckEditorUiState,
    deckRecorderState: DeckRecorderUiState,
) {
    val menu = app.menu
    // remember keyed on the presenter keeps one bound reference across recompositions, so the
    // screen sees an unchanged callback and only a different menu instance yields a new one. The
    // same pattern repeats for every presenter below.
    val menuRef = remember(menu) { menu::onAction }
    val messages = app.messages
    val messagesRef = remember(messages) { messages::onEvent }
    val callsPage = app.callsPage
    val callsRef = remember(callsPage) { callsPage::onEvent }
    val media = app.media
    val mediaRef = remember(media) { media::onEvent }
    val phone = app.phone
    val phoneRef = remember(phone) { phone::onEvent }
    val accountPage = app.accountPage
    val accountRef = remember(accountPage) { accountPage::onEvent }
    val featuresPage = app.featuresPage
    val featuresRef = remember(featuresPage) { featuresPage::onEvent }
    val featureCards = app.featureCards
    val featureCardsRef = remember(featureCards) { featureCards::onEvent }
    val answerHere = app.answerHere
    val answerHereRef = remember(answerHere) { answerHere::onEvent }
    // Cameras are only handed to the screen once they are listed.
    val camerasState = cameras.takeIf { camerasListed }
    val camerasPage = app.camerasPage
    val camerasRef = remember(camerasPage) { camerasPage::onEvent }
    val watchPage = app.watchPage
    val watchRef = remember(watchPage) { watchPage::onEvent }
    val tvRemote = app.tvRemote
    val tvRemotesRef = remember(tvRemote) { tvRemote::onEvent }
    // Recomputed on every recomposition from the current list of view names, because views is
    // called outside remember.
    val tvViews = app.tvView.views(tvViewsState)
    // collectAsState subscribes to the app's flow for as long as this composition lives, so later
    // emissions recompose the body just like the State parameters.
    val offlineHomeState = app.offlineHome.collectAsState().value
    // Keyed on app rather than on a presenter, because the handler is a method of MacApp itself.
    val offlineHomeRef = remember(app) { app::onOfflineHomeEvent }
    val walkthroughOpen = app.offlineWalkthrough.collectAsState().value
    val findNearbyState = app.findNearby.collectAsState().value
    // Built fresh on every recomposition from three inputs: the shared-device list, the selected
    // device (null when none is selected) and the invite list converted through uiState.
    // DeviceSharingFlag.enabled fills two of its arguments.
    val sharedDevicesState = MacDeviceSharing(
        DeviceSharingFlag.enabled,
        sharedDevices,
        selectedSharedDevice,
        DeviceSharingFlag.enabled,
        uiState(invites),
    )
    // Passes null to the screen whenever the device-sharing flag is off, just as camerasState is
    // null until cameras are listed.
    val sharingHubState = sharingHub.takeIf { DeviceSharingFlag.enabled }
    val hub = app.sharingHub
    val sharingHubRef = remember(hub) { hub::onEvent }
    val alwaysAccepted = app.alwaysAcceptedRows
    val alwaysAcceptedRef = remember(alwaysAccepted) { alwaysAccepted::onEvent }
    // Unwraps each Fingerprint to its value and collects them into a new set, so the screen
    // receives plain ids. An empty ringsRefused gives an empty set, and fingerprints with equal
    // values collapse to one entry.
    val refusedIds = ringsRefused.mapTo(mutableSetOf()) { it.value }
    val shutDownPresenter = app.shutDownPresenter
    val shutDownRef = remember(shutDownPresenter) { shutDownPresenter::onEvent }
    val developerPresenter = app.developerPresenter
    val developerRef = remember(developerPresenter) { developerPresenter::onEvent }
    val deckEditor = app.deckEditor
    val deckEditorRef = remember(deckEditor) { deckEditor::onEvent }
    val deckRecorder = app.deckRecorder
    val deckRecorderRef = remember(deckRecorder) { deckRecorder::onEvent }
    // Arguments are positional, so their order must match MacSettingsScreen's parameters exactly;
    // neighbours share types such as String-taking callbacks, so a swap could still compile.
    // Lambdas built with remember stay stable per key, while the three slot lambdas for remote
    // rows, watch and camera windows are created anew on each recomposition. The camera slot
    // receives camerasDelegate itself rather than the gated camerasState. The show-all callback is
    // also keyed on sharingPage because it captures that page value.
    MacSettingsScreen(
        settingsState,
        remember(app) { { event: MacSettingsEvent -> settingsEvent(app, event) } },
        modifier,
        panelState,
        menuRef,
        remember(app) {
            { deviceId: String, action: MenuDeviceAction -> settingsDeviceAction(app, deviceId, action) }
        },
        messagesState,
        messagesRef,
        callsState,
        callsRef,
        audioState,
        mediaRef,
        phoneState,
        phoneRef,
        accountState,
        accountRef,
        featuresState,
        featuresRef,
        featureCardsState,
        featureCardsRef,
        remember(app) { { id: String -> onFeatureCardOpen(app, id) } },
        answerHereState,
        answerHereRef,
        camerasState,
        watchState,
        camerasRef,
        watchRef,
        { name: String, mod: Modifier -> cameraPicture(app, name, mod) },
        { name: String, mod: Modifier -> CameraApkSlot(app, name, mod) },
        { name: String -> CameraNeedsApk(app, cameras, name) },
        tvRemotesState,
        tvRemotesRef,
        sharedDevicesState,
        remember(app) { { event: MacDeviceSharingEvent -> settingsSharingEvent(app, event) } },
        tvViews,
        offlineHomeState,
        offlineHomeRef,
        walkthroughOpen,
        remember(app) { { app.offlineWalkthrough.value = false } },
        findNearbyState,
        sharingHubState,
        sharingHubRef,
        alwaysAcceptedRows,
        alwaysAcceptedRef,
        sharingPage,
        remember(sharingOpen) { { event: SharingPageEvent -> settingsSharingPageEvent(sharingOpen, event) } },
        sharingPerson,
        remember(sharingOpen) { { event: SharingPersonEvent -> settingsSharingPersonEvent(sharingOpen, event) } },
        remember(sharingPage, sharingOpen, app) { { settingsSharingBack(sharingPage, app, sharingOpen) } },
        refusedIds,
        shutDownState,
        shutDownRef,
        developerState,
        developerRef,
        deckState,
        deckRecorderState,
        deckEditorRef,
        deckRecorderRef,
        fileDrop = { id: String -> settingsFileDrop(app, id) },
    )
}

/** A feature card asks for its feature's drawer, named by the feature's wire id. */
private fun onFeatureCardOpen(app: MacApp, id: String) {
    FeatureId.entries.firstOrNull { it.wire == id }?.let { app.featureCards.onEvent(FeatureCardsEvent.OpenDrawer(it)) }
}
