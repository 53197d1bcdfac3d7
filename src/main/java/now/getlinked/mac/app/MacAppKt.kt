/*
 * Top-level helpers for the Mac app's windows: the main window's size limits, a Cmd+digit shortcut
 * mapper, a fixed note dialog, one-line readers for Compose State values, and handlers that pass
 * menu, device, share and mirror-window events on to a MacApp. The handlers keep no state of their
 * own and call MacApp members such as menu, mirrors, shareAsk, onDeviceAction, refresh and
 * ringOrStop. The device-page effect turns the menu flag on when it starts and off when it is
 * disposed, and both calls check the same captured flag.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.KeyShortcut
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.MenuBarScope
import androidx.compose.ui.window.rememberDialogState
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
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.display.ui.ScreenPermissionsScreen
import now.getlinked.display.ui.ScreenPermissionsUiState
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeaturesUiState
import now.getlinked.flags.ui.DeveloperUiState
import now.getlinked.install.ui.InstallScreen
import now.getlinked.install.ui.InstallUiState
import now.getlinked.internet.domain.InternetState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.mac.devicesharing.presenters.MacSharingOpen
import now.getlinked.mac.files.presenters.fileDrop
import now.getlinked.mac.remotecamera.adapters.CameraPictureView
import now.getlinked.mac.screen.presenters.MirrorWindows
import now.getlinked.media.ui.AudioPageUiState
import now.getlinked.media.ui.MiniPlayerUiState
import now.getlinked.messages.ui.MessagesUiState
import now.getlinked.notifications.ui.PhoneUiState
import now.getlinked.remotecamera.ui.CameraApkCard
import now.getlinked.remotecamera.ui.CameraPhase
import now.getlinked.remotecamera.ui.CamerasUiState
import now.getlinked.remotecamera.ui.WatchUiState
import now.getlinked.screen.presenters.PicturePanelPresenter
import now.getlinked.screen.ui.MirrorEvent
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.settings.ui.MacSettingsScreen
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.settings.ui.MacSettingsUiState
import now.getlinked.share.ui.ShareAskEvent
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.tvremote.ui.TvRemoteUiState
import now.getlinked.tvview.ui.TvViewUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.app_name
import now.getlinked.ui.resources.find_ring
import now.getlinked.ui.resources.window_menu_refresh
import now.getlinked.ui.resources.window_menu_view
import org.jetbrains.compose.resources.stringResource

/** The size the main window opens at. */
val MainWindowSize = DpSize(960.dp, 640.dp)

/** The smallest size the main window can be resized to. */
val MainWindowMinimumSize = DpSize(820.dp, 560.dp)

/** The name of the camera tile with this id, or an empty string when no tile matches. */
internal fun shownName(cameras: CamerasUiState, id: String): String {
  // Only the first tile with a matching id counts, so a later tile with the same id is never used.
  val tile = cameras.tiles.firstOrNull { it.id == id }
  return tile?.name ?: ""
}

/** Maps Cmd+1 to Cmd+4 (without Shift or Alt) on key down to the settings section it opens. */
internal fun windowShortcut(event: KeyEvent): MacSettingsSection? {
  // Key up, no Cmd, Shift held or Alt held each give null, so Cmd+Shift+1 is not read as Cmd+1.
  if (event.type != KeyEventType.KeyDown || !event.isMetaPressed || event.isShiftPressed || event.isAltPressed) {
    return null
  }
  // Example: Cmd+3 on key down gives Messages, while Cmd+5 falls to else and gives null.
  return when (event.key) {
    Key.One -> MacSettingsSection.Home
    Key.Two -> MacSettingsSection.Calls
    Key.Three -> MacSettingsSection.Messages
    Key.Four -> MacSettingsSection.Audio
    else -> null
  }
}

/** A fixed-size, non-resizable dialog titled with the app name. */
@Composable
internal fun IncludedNoteWindow(
  capability: Capability,
  webcam: Boolean,
  onClose: () -> Unit,
) {
  DialogWindow(
    onCloseRequest = onClose,
    state = rememberDialogState(size = DpSize(420.dp, Dp.Unspecified)),
    title = stringResource(Res.string.app_name),
    resizable = false,
  ) {
    // The content gets the dialog's scope as its last argument, along with the same onClose that
    // the window's close request uses.
    // Held at the window's width, so the height the window takes from the content is the one it is drawn at.
    Box(Modifier.width(420.dp)) { IncludedNoteWindowContent(webcam, capability, onClose) }
  }
}

@Composable
private fun macAppWindowsContent(app: MacApp) {
  OpenWindows(app)
}

/**
 * Each reader returns the State's current value, and reading it during composition makes the
 * caller recompose when the value changes. Dark may be null.
 */
private fun appLocalsDark(darkDelegate: State<Boolean?>): Boolean? {
  return darkDelegate.value
}

private fun appLocalsEntitlement(entitlementDelegate: State<Entitlement>): Entitlement {
  return entitlementDelegate.value
}

private fun appLocalsKnown(knownDelegate: State<Boolean>): Boolean {
  return knownDelegate.value
}

private fun appLocalsPaused(pausedDelegate: State<Set<Capability>>): Set<Capability> {
  return pausedDelegate.value
}

private fun appLocalsInternetState(internetStateDelegate: State<InternetState>): InternetState {
  return internetStateDelegate.value
}

private fun appLocalsIconWeight(iconWeightDelegate: State<AppIconWeight>): AppIconWeight {
  return iconWeightDelegate.value
}

internal fun openWindowsDeviceAction(
  app: MacApp,
  id: String,
  action: MenuDeviceAction,
) {
  // Every device action from the open windows passes true as the third argument.
  app.onDeviceAction(id, action, true)
}

internal fun openWindowsDisposable(
  onDevicePage: Boolean,
  app: MacApp,
  scope: DisposableEffectScope,
): DisposableEffectResult {
  // When not on the device page the menu is never called, so the dispose block only sends false
  // after true was sent.
  if (onDevicePage) {
    app.menu.devicePageOpen(true)
  }
  return scope.onDispose {
    if (onDevicePage) {
      app.menu.devicePageOpen(false)
    }
  }
}

@Composable
internal fun openWindowsViewMenu(
  ringShown: String?,
  app: MacApp,
  menuBar: MenuBarScope,
) {
  menuBar.Menu(stringResource(Res.string.window_menu_view)) {
    val scope = this
    val s =
      stringResource(
        if (ringShown != null) {
          Res.string.find_ring
        } else {
          Res.string.window_menu_refresh
        },
      )
    // The flags run ctrl, meta, alt, shift, so only meta is set and the item uses Cmd+R.
    val shortcut = KeyShortcut(Key.R, false, true, false, false)
    val function: () -> Unit = {
      if (ringShown != null) {
        // The ringShown captured when the menu was composed is wrapped as a Fingerprint only when
        // the item is clicked.
        app.ringOrStop(Fingerprint(ringShown))
      } else {
        app.refresh()
      }
    }
    scope.Item(s, shortcut = shortcut, onClick = function)
  }
}

fun openWindowsRecording(recordingDelegate: State<Boolean>): Boolean {
  return recordingDelegate.value
}

internal fun openWindowsShareAsk(
  shownAsk: Long?,
  app: MacApp,
  event: ShareAskEvent,
) {
  // With no ask shown (null id) the event is dropped.
  if (shownAsk != null) {
    app.shareAsk.onEvent(event, shownAsk)
  }
}

internal fun openWindowsPictureEvent(
  picture: PicturePanelPresenter,
  app: MacApp,
  window: MirrorWindows.Window,
  event: MirrorEvent,
) {
  // OpenPicture only opens the picture panel. Every other event goes to mirrors, keyed by this
  // window's fingerprint.
  if (event == MirrorEvent.OpenPicture) {
    picture.open()
  } else {
    app.mirrors.onEvent(window.fingerprint, event)
  }
}

internal fun openWindowsResized(
  app: MacApp,
  window: MirrorWindows.Window,
  width: Int,
  height: Int,
) {
  // The new width and height are reported together with the fingerprint of the window that was
  // resized.
  app.mirrors.resized(window.fingerprint, width, height)
}

private fun openWindowsMiniPlayer(miniPlayerDelegate: State<MiniPlayerUiState>): MiniPlayerUiState {
  return miniPlayerDelegate.value
}

/*
 * Private helpers that connect MacApp and its presenters to Compose screens for permissions,
 * install, camera pictures, settings and device sharing. Each content function reads its State
 * value and passes it to a screen, along with callbacks built inside remember so they are rebuilt
 * only when the presenter instance changes. The DisposableEffectScope extensions pair a start call
 * with an onDispose that undoes it: the cameras page is opened and closed, and cloud linking is
 * set and then cleared. Settings and sharing events are routed to the matching presenter,
 * sometimes followed by a second call.
 */

@Composable
internal fun screenPermissionsContent(app: MacApp, stateDelegate: State<ScreenPermissionsUiState>, modifier: Modifier) {
    val state = screenPermissionsOf(stateDelegate)
    val permissions = app.permissions
    // Keyed on permissions, these lambdas are recreated only when app.permissions is a different
    // instance, so the screen receives the same callbacks across recompositions.
    val onScreen = remember(permissions) { { permissions.openScreen() } }
    val onAccessibility = remember(permissions) { { permissions.openAccessibility() } }
    val onRecheck = remember(permissions) { { permissions.recheck() } }
    ScreenPermissionsScreen(state, onScreen, onAccessibility, onRecheck, modifier)
}

private fun installState(stateDelegate: State<InstallUiState>) = stateDelegate.value

@Composable
internal fun installContent(app: MacApp, stateDelegate: State<InstallUiState>, modifier: Modifier) {
    val state = installState(stateDelegate)
    val install = app.install
    // This is a bound reference to install.onEvent, rebuilt only when app.install changes.
    val onInstall = remember(install) { install::onEvent }
    InstallScreen(state, onInstall, modifier)
}

private fun mirrorsState(mirrorsDelegate: State<List<MirrorWindows.Window>>) = mirrorsDelegate.value

/**
 * This captures the same open flag as camerasOpenEffect, so closed() runs only when opened() ran,
 * and the two calls stay paired.
 */
private fun DisposableEffectScope.camerasOpenDispose(open: Boolean, app: MacApp) = onDispose {
    if (open) app.camerasPage.closed()
}

internal fun DisposableEffectScope.camerasOpenEffect(open: Boolean, app: MacApp): DisposableEffectResult {
    if (open) app.camerasPage.opened()
    return camerasOpenDispose(open, app)
}

/**
 * Disposal always passes false, whatever value the effect set, so linking is cleared both when the
 * effect leaves composition and before it restarts.
 */
private fun DisposableEffectScope.linkingDispose(app: MacApp) = onDispose { app.cloud.linking(false) }

private fun DisposableEffectScope.linkingEffect(app: MacApp, linking: Boolean): DisposableEffectResult {
    app.cloud.linking(linking)
    return linkingDispose(app)
}

private fun DisposableEffectScope.settingsDispose(app: MacApp) = onDispose { app.settingsWatcher?.stop() }

/**
 * Nothing is started here; the effect only registers stopping the watcher, which is skipped when
 * settingsWatcher is null.
 */
private fun DisposableEffectScope.settingsEffect(app: MacApp) = settingsDispose(app)

internal fun settingsEvent(app: MacApp, event: MacSettingsEvent) {
    // For OpenDevice, the shared-device selection is cleared before the presenter handles the
    // event.
    if (event is MacSettingsEvent.OpenDevice) app.sharedDevices?.select(null)
    when (event) {
        // These go to the services beside the window: feature access, the accessibility grant, the PIN.
        is MacSettingsEvent.Access -> app.access.onEvent(Fingerprint(event.fingerprint), event.feature, event.event)
        MacSettingsEvent.AllowControl -> app.permissions.openAccessibility()
        MacSettingsEvent.ChoosePin -> app.choosePin()
        else -> app.settingsPresenter.onEvent(event)
    }
}

internal fun settingsDeviceAction(app: MacApp, fingerprint: String, action: MenuDeviceAction) = app.onDeviceAction(fingerprint, action)

private fun settingsPaths(app: MacApp, fingerprint: String, paths: List<String>) {
    // Files are sent only when sendFingerprint returns a non-null target for this fingerprint.
    app.settingsPresenter.sendFingerprint(fingerprint)?.let { app.sendFiles(it, paths) }
}

/**
 * Dropped paths are sent for the fingerprint captured when this modifier is built.
 */
internal fun settingsFileDrop(app: MacApp, fingerprint: String) = Modifier.fileDrop { paths -> settingsPaths(app, fingerprint, paths) }

internal fun settingsSharingEvent(app: MacApp, event: MacDeviceSharingEvent) = when (event) {
    is MacDeviceSharingEvent.Share -> {
        // After the sharing page opens, the settings view is switched to the Sharing section.
        app.sharingPages.open(Fingerprint(event.device), event.kind, event.name)
        app.settingsPresenter.onEvent(MacSettingsEvent.SectionSelected(MacSettingsSection.Sharing))
    }
    is MacDeviceSharingEvent.Shared -> app.sharedDevices?.onEvent(event.device, event.event)
    is MacDeviceSharingEvent.Select -> app.sharedDevices?.select(event.device)
    MacDeviceSharingEvent.Join -> app.shareJoin?.openPaste()
    is MacDeviceSharingEvent.Invites -> app.homeInvites?.onEvent(event.event)
}

internal fun settingsSharingPageEvent(sharingOpen: MacSharingOpen?, event: SharingPageEvent) {
    // This does nothing when no sharing page is open or it has no page.
    sharingOpen?.page?.onEvent(event)
}

internal fun settingsSharingPersonEvent(sharingOpen: MacSharingOpen?, event: SharingPersonEvent) {
    // This does nothing when no sharing page is open or it has no person.
    sharingOpen?.person?.onEvent(event)
}

// While an invite is open, back closes the invite instead of leaving the sharing page.
internal fun settingsSharingBack(sharingPage: SharingPageUiState?, app: MacApp, sharingOpen: MacSharingOpen?) {
    if (sharingPage?.inviting == true) sharingOpen?.page?.onEvent(SharingPageEvent.CloseInvite)
    else app.sharingPages.back()
}

@Composable
internal fun cameraPicture(app: MacApp, camera: String, modifier: Modifier) {
    // The picture is looked up by camera on every recomposition.
    CameraPictureView(app.cameraMedia.picture(camera), modifier)
}

/*
 * Composables showing the camera APK install card, either for a named device or only while one
 * camera tile needs its APK; both bind the card's install action to MacApp.installCameraApk.
 */

/** Card offering the camera APK for the device called [name]. */
@Composable
internal fun CameraApkSlot(app: MacApp, name: String, modifier: Modifier) {
    // Keyed on app, so recompositions reuse the same reference until app changes.
    val onInstall = remember(app) { app::installCameraApk }
    CameraApkCard(name, onInstall, modifier)
}

/** Shows the APK card only while the camera with [fingerprint] still needs its APK. */
@Composable
internal fun CameraNeedsApk(app: MacApp, cameras: CamerasUiState, fingerprint: String) {
    // With no matching NeedsApk tile, nothing is shown.
    val needsApk = cameras.tiles.any { tile -> tile.id == fingerprint && tile.phase == CameraPhase.NeedsApk }
    if (needsApk) {
        val onInstall = remember(app) { app::installCameraApk }
        CameraApkCard(shownName(cameras, fingerprint), onInstall)
    }
}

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
