/*
 * Compose previews that render the remote-control screen in fixed sample states, so its layouts
 * can be checked without a live host. Most previews build a RemoteScreenUiState with a 1600×1000
 * stream (a 16:10 frame) and hand it to a preview wrapper. The narrow variants go through
 * NarrowPhonePreview, which fixes a 360×780 dp phone box and replaces every input RemoteScreen
 * needs with an empty or placeholder value. One preview draws KeyAccessoryBar alone. Nothing here
 * keeps state or sends input.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.persistentSetOf
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.KeyboardFrame
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.shortcuts.domain.ShortcutKey
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Android soft keyboard over trackpad mode, with Command as the only entry in activeModifiers.
 */
@Preview
@Composable
private fun RemoteScreenAndroidKeyboardPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Trackpad,
        hasMacKeyboardSession = false,
        androidKeyboardVisible = true,
        activeModifiers = setOf(ShortcutKey.Command),
      ),
  )
}

/**
 * Mac keyboard selected with a sample session while hasMacKeyboardSession stays false, which the
 * name ties to the docked form.
 */
@Preview
@Composable
private fun RemoteScreenMacKeyboardDockedPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Trackpad,
        hasMacKeyboardSession = false,
        selectedKeyboard = RemoteKeyboard.Mac,
        keyboardSession = sampleMacKeyboard(),
      ),
  )
}

/**
 * Same state as the docked preview, forced dark so both palettes can be compared.
 */
@Preview
@Composable
private fun RemoteScreenMacKeyboardDockedDarkPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Trackpad,
        hasMacKeyboardSession = false,
        selectedKeyboard = RemoteKeyboard.Mac,
        keyboardSession = sampleMacKeyboard(),
      ),
    dark = true,
  )
}

/**
 * Dark theme and no keyboardSession, so only the surrounding screen has keyboard content to draw.
 */
@Preview
@Composable
private fun RemoteScreenBottomRowDarkPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Trackpad,
        hasMacKeyboardSession = false,
        // macOS keyboard selected without a keyboard session.
        selectedKeyboard = now.getlinked.remote.domain.RemoteKeyboard.Mac,
      ),
    dark = true,
  )
}

/**
 * Differs from the docked preview only in hasMacKeyboardSession = true.
 */
@Preview
@Composable
private fun RemoteScreenMacKeyboardPillPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Trackpad,
        hasMacKeyboardSession = true,
        selectedKeyboard = now.getlinked.remote.domain.RemoteKeyboard.Mac,
        keyboardSession = sampleMacKeyboard(),
      ),
  )
}

/**
 * Uses mouse mode instead of trackpad, and passes an explicit KeyboardFrame to sampleMacKeyboard.
 */
@Preview
@Composable
private fun RemoteScreenMacKeyboardFloatingPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Mouse,
        hasMacKeyboardSession = true,
        // Keyboard in a floating frame.
        selectedKeyboard = now.getlinked.remote.domain.RemoteKeyboard.Mac,
        keyboardSession =
          sampleMacKeyboard(
            true,
            KeyboardFrame(240f, 330f, 720f, 280f),
          ),
      ),
  )
}

/**
 * Shows the accessory bar alone under touch density, with bar arrows, capsule shape, no terminal
 * keys, no close button and no held modifiers; every callback is empty, so taps change nothing.
 */
@Preview
@Composable
private fun RemoteScreenKeyBarBarsPreview() {
  LinkTheme(density = LinkDensity.Touch) {
    KeyAccessoryBar(
      arrows = ArrowMode.Bars,
      arrowShape = ArrowShape.Capsule,
      showTerminalKeys = false,
      activeModifiers = persistentSetOf(),
      showCloseKeyboard = false,
      onArrow = {},
      onToggle = {},
      onModifier = {},
      onNonModifier = {},
      onCloseKeyboard = {},
    )
  }
}

/**
 * Stopped phase with reason "failed", so there are no stream dimensions to show.
 */
@Preview
@Composable
private fun RemoteScreenLostPreview() {
  RemoteScreenPreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Stopped("failed"),
        inputMode = InputMode.Mouse,
        hasMacKeyboardSession = false,
      ),
  )
}

/**
 * zoomed and sample displays set, so NarrowPhonePreview's zoom check supplies a cursor at (0.55,
 * 0.45).
 */
@Preview
@Composable
private fun RemoteScreenNarrowPillPreview() {
  // Narrow phone layout with the floating pill.
  NarrowPhonePreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Trackpad,
        hasMacKeyboardSession = true,
        zoomed = true,
        displays = sampleRemoteDisplays(),
      ),
  )
}

/**
 * Neither zoom nor a keyboard session is set, so the cursor default is null.
 */
@Preview
@Composable
private fun RemoteScreenNarrowTabPreview() {
  NarrowPhonePreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Trackpad,
        hasMacKeyboardSession = false,
      ),
  )
}

@Preview
@Composable
private fun RemoteScreenNarrowTabDarkPreview() {
  NarrowPhonePreview(
    state =
      RemoteScreenUiState(
        hostName = "Alex's MacBook Pro",
        phase = RemoteScreenUiState.Phase.Showing(streamWidth = 1600, streamHeight = 1000),
        inputMode = InputMode.Trackpad,
        hasMacKeyboardSession = false,
      ),
    dark = true,
  )
}

/**
 * Wraps RemoteScreen in a fixed phone-sized box with touch density, zero insets, no modifiers and
 * a no-op action sink, so only the passed state drives the layout.
 */
@Composable
private fun NarrowPhonePreview(
  state: RemoteScreenUiState,
  dark: Boolean = isSystemInDarkTheme(),
  cursor: Pair<Float, Float>? = if (state.zoom.zoomed) 0.55f to 0.45f else null,
) {
  LinkTheme(density = LinkDensity.Touch, dark = dark) {
    Box(modifier = Modifier.size(width = 360.dp, height = 780.dp)) {
      RemoteScreen(
        state = state,
        cursorNormalized = cursor,
        cursorShape = null,
        colors = RemoteTabColors(),
        topInset = 0.dp,
        bottomInset = 0.dp,
        modifiers = persistentSetOf(),
        controlsActionSink = NoOpRemoteControlsActionSink,
        streamSurface = { modifier ->
          Box(modifier = modifier.background(MaterialTheme.colorScheme.surfaceContainer))
        },
      )
    }
  }
}
