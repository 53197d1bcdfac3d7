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
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.internet.domain.InternetState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.screen.presenters.MirrorWindows
import now.getlinked.media.ui.MiniPlayerUiState
import now.getlinked.remotecamera.ui.CamerasUiState
import now.getlinked.screen.presenters.PicturePanelPresenter
import now.getlinked.screen.ui.MirrorEvent
import now.getlinked.settings.ui.MacSettingsSection
import now.getlinked.share.ui.ShareAskEvent
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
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
