/*
 * Shows one remote terminal session in its own top-level window and turns hardware key presses
 * into shell input. RemoteTerminalWindow waits for the remote model to publish a state, then
 * builds the window around the shared terminal host screen. HardwareKeys is passed to that screen
 * as its hardware input slot: a focusable box whose key handler sends events back through the
 * remote model's onEvent. Both composables share one FocusRequester, and focus is requested on
 * open, on each new slot focus request and whenever the host screen asks for it.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isAltPressed
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.key.utf16CodePoint
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import now.getlinked.mac.terminal.adapters.AwtTerminalClipboard
import now.getlinked.mac.terminal.presenters.MacRemoteTerminal
import now.getlinked.mac.terminal.presenters.MacTerminalKeyAction
import now.getlinked.mac.terminal.presenters.MacTerminalKeys
import now.getlinked.terminal.ui.TerminalEvent
import now.getlinked.terminal.ui.TerminalHostScreen
import now.getlinked.terminal.ui.TerminalUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.terminal_on_mac

import org.jetbrains.compose.resources.stringResource

/**
 * One remote terminal in its own Mac window.
 *
 * The cells are painted by the shared `TerminalHostScreen`, fed by [MacRemoteTerminal]. Closing the
 * window closes the remote session too.
 */

private val WindowSize = DpSize(760.dp, 520.dp)
/**
 * The window can be resized down to this size but no smaller.
 */
private val MinimumSize = DpSize(480.dp, 320.dp)

/** Inset handed to the host screen to leave room for the macOS traffic lights. */
private val TrafficLightInset = 72.dp

/**
 * Open the remote terminal in its own top-level [AppWindow] once its [remote] model has a state.
 * Closing the window sends a close event to [remote] and closes the [slot].
 */
@Composable
internal fun RemoteTerminalWindow(
    remote: MacRemoteTerminal,
    slot: WindowSlot,
) {
    // Nothing is shown until the model has a state.
    val state by remote.state.collectAsState()
    // Returning here skips AppWindow entirely, so no window exists while the state is null, and
    // the window leaves composition if the state goes back to null.
    val shown = state ?: return
    // Closing the window closes the remote session as well as the window.
    val close = {
        remote.onEvent(TerminalEvent.Close)
        slot.close()
    }
    // The title is filled in from the state's macName, so it updates whenever a new state is
    // collected.
    val title = stringResource(Res.string.terminal_on_mac, shown.deviceName)
    AppWindow(
        title = title,
        size = WindowSize,
        focusRequests = slot.focusRequests,
        onClose = close,
        minimumSize = MinimumSize,
    ) { modifier ->
        // Focus the grid on open and whenever the slot asks for focus again. The catch covers a
        // focus node that is not attached yet.
        val focus = remember { FocusRequester() }
        LaunchedEffect(slot.focusRequests) { runCatching { focus.requestFocus() } }
        // Keeps the same function reference across recompositions while remote stays the same, so
        // the host screen is not handed a new callback each time.
        val sendEvent = remember(remote) { remote::onEvent }
        // Needs no key because the FocusRequester it closes over is itself remembered for the
        // window's lifetime.
        val focusHardwareInput = remember<() -> Unit> { { runCatching { focus.requestFocus() } } }
        // A remote terminal is a two-way client: hardware key presses reach the shell through
        // the hardware input slot.
        TerminalHostScreen(
            state = shown,
            onEvent = sendEvent,
            modifier = modifier,
            hardwareInput = { inputModifier ->
                HardwareKeys(shown, sendEvent, focus, inputModifier)
            },
            onFocusHardwareInput = focusHardwareInput,
            false,
            false,
            TrafficLightInset,
        )
    }
}

/**
 * Map raw hardware key presses to shell input: keystrokes go to the remote shell (via [onEvent]),
 * while copy and paste are handled on the Mac side. Wrapped in [focusable] so the box can receive
 * keyboard focus.
 */
@Composable
private fun HardwareKeys(
    state: TerminalUiState,
    onEvent: (TerminalEvent) -> Unit,
    focus: FocusRequester,
    modifier: Modifier,
) {
    // The key handler reads the latest state, so the cursor-key mode follows the focused pane.
    val current by rememberUpdatedState(state)
    // Take focus once when first composed; `runCatching` because requesting focus throws if the
    // node is not attached.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }
    // Rebuilt only when onEvent changes; state changes reach it through current rather than by
    // rebuilding. Returning true consumes the event and false lets it propagate.
    val onKey = remember(onEvent) {
        { key: KeyEvent ->
            when (key.type) {
                // Only key-down events are mapped, so each press is sent once; key-up and other
                // types fall through as unconsumed.
                KeyEventType.KeyDown -> {
                    // getOrNull covers an out-of-range focusedPane or an empty pane list, and a
                    // null pane then reads as cursor-key mode off.
                    val pane = current.panes.getOrNull(current.focusedPane)
                    // The same physical key can map to different bytes depending on the focused
                    // pane's cursor-key mode and the modifier flags passed here.
                    val action = MacTerminalKeys.map(
                        key = key.key,
                        utf16CodePoint = key.utf16CodePoint,
                        ctrl = key.isCtrlPressed,
                        alt = key.isAltPressed,
                        shift = key.isShiftPressed,
                        meta = key.isMetaPressed,
                        applicationCursorKeys = pane?.screen?.applicationCursorKeys ?: false,
                    )
                    when (action) {
                        is MacTerminalKeyAction.Send -> {
                            // Bytes from the mapper are forwarded unchanged as a Keys event.
                            onEvent(TerminalEvent.Keys(action.bytes))
                            true
                        }
                        MacTerminalKeyAction.Copy -> {
                            // Consumed so it never reaches the remote shell.
                            true
                        }
                        // The clipboard text goes out as one Paste event rather than as separate
                        // keystrokes.
                        MacTerminalKeyAction.Paste -> {
                            // The clipboard is read by hand; empty text is not sent.
                            AwtTerminalClipboard.read()?.let { text ->
                                if (text.isNotEmpty()) onEvent(TerminalEvent.Paste(text))
                            }
                            // The shortcut is consumed even when the clipboard is empty or read
                            // returns null.
                            true
                        }
                        // These actions are left unconsumed, so handlers outside this box can
                        // still act on them.
                        MacTerminalKeyAction.CloseTab, MacTerminalKeyAction.Pass -> false
                    }
                }
                else -> false
            }
        }
    }
    // The box has no content; it exists only to hold focus and intercept keys, with the preview
    // handler running before the focusable's own key handling.
    Box(
        modifier = modifier
            .focusRequester(focus)
            .onPreviewKeyEvent(onKey)
            .focusable(),
    )
}
