/*
 * Private helpers that connect MacApp and its presenters to Compose screens for permissions,
 * install, camera pictures, settings and device sharing. Each content function reads its State
 * value and passes it to a screen, along with callbacks built inside remember so they are rebuilt
 * only when the presenter instance changes. The DisposableEffectScope extensions pair a start call
 * with an onDispose that undoes it: the cameras page is opened and closed, and cloud linking is
 * set and then cleared. Settings and sharing events are routed to the matching presenter,
 * sometimes followed by a second call.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.devicesharing.application.SharingPageUiState
import now.getlinked.devicesharing.application.SharingPersonEvent
import now.getlinked.devicesharing.ui.MacDeviceSharingEvent
import now.getlinked.display.ui.ScreenPermissionsScreen
import now.getlinked.display.ui.ScreenPermissionsUiState
import now.getlinked.install.ui.InstallScreen
import now.getlinked.install.ui.InstallUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.devicesharing.presenters.MacSharingOpen
import now.getlinked.mac.files.presenters.fileDrop
import now.getlinked.mac.remotecamera.adapters.CameraPictureView
import now.getlinked.mac.screen.presenters.MirrorWindows
import now.getlinked.settings.ui.MacSettingsEvent
import now.getlinked.settings.ui.MacSettingsSection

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
