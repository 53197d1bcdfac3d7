/*
 * Renders each open terminal window with Compose as one AppWindow, and keys each window by its
 * device. Inside a window, every tab's state flow is collected to build the tab strip and the
 * title. A MacTerminalPane is bound to the shown viewer's screen, version and selection flows.
 * Key-down events go through MacTerminalKeys.map, using the screen's current cursor-key mode, and
 * then to viewer.key. Focus and font size are held per window, so they survive tab switches.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.focusable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.*
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.stringResource

import now.getlinked.terminal.ui.TerminalTextSizes
import now.getlinked.mac.terminal.presenters.MacTerminalKeys
import now.getlinked.mac.terminal.presenters.MacTerminalWindows
import now.getlinked.terminal.domain.TerminalFolder
import now.getlinked.terminal.ui.MacTerminalPane
import now.getlinked.terminal.ui.MacTerminalTab
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.terminal_mac_window_title
import now.getlinked.ui.resources.terminal_untitled

/**
 * Initial size handed to AppWindow, with MinimumSize as its last argument.
 */
private val WindowSize = DpSize(760.dp, 480.dp)

private val MinimumSize = DpSize(420.dp, 260.dp)

/**
 * Inset that keeps terminal content clear of the macOS traffic-light buttons.
 */
private val TrafficLightInset = 72.dp

/**
 * Renders one [AppWindow] per open terminal window.
 */
@Composable
fun TerminalWindows(windows: MacTerminalWindows) {
    // Keying by device ties each window's remembered state to that device, so a removed or
    // reordered window never passes its focus or font state to another.
    val open by windows.windows.collectAsState()
    open.forEach { window ->
        key(window.device) { TerminalWindow(window, windows) }
    }
}

@Composable
private fun TerminalWindow(window: MacTerminalWindows.Window, windows: MacTerminalWindows) {
    // A window with no shown viewer composes nothing at all, not even its AppWindow.
    val viewer = window.shown ?: return
    // Collect every tab's state so the tab strip stays current.
    val tabs = window.tabs.map { tab ->
        key(tab.id) { MacTerminalTab(tab.id, tab.state.collectAsState().value) }
    }
    // first() throws if the shown viewer's id is missing from tabs, so the shown viewer must
    // always be one of the window's tabs.
    val state = tabs.first { it.id == viewer.id }.state
    // When TerminalFolder.label returns null, the untitled string is used; the device fills the
    // second format argument.
    val title = stringResource(
        Res.string.terminal_mac_window_title,
        TerminalFolder.label(state.title, state.folder) ?: stringResource(Res.string.terminal_untitled),
        state.device
    )
    // Remembered per viewer, so after a tab switch the callback closes the newly shown tab rather
    // than the previous one.
    val closeTab = remember(windows, viewer) { { windows.closeTab(viewer.id) } }
    val close = remember(windows, window) { { windows.close(window.device) } }
    AppWindow(title, WindowSize, window.focus, close, MinimumSize) { modifier ->
        val requester = remember { FocusRequester() }
        // Sits outside key(viewer.id), so switching tabs keeps it.
        val focused = remember { mutableStateOf(false) }
        // Also per window; onFontSizeChange clamps every request into the min..max range before
        // storing it.
        val fontSize = remember { mutableStateOf(TerminalTextSizes.default) }
        // When the shown tab changes, this drops the old flow collections and restarts the focus
        // LaunchedEffect for the new viewer.
        key(viewer.id) {
            val screen by viewer.screen.collectAsState()
            val version by viewer.version.collectAsState()
            val selection by viewer.selection.collectAsState()
            MacTerminalPane(
                tabs = tabs,
                selected = viewer.id,
                screen = screen,
                version = version,
                onSize = viewer::resize,
                onEnd = viewer::end,
                onSelectTab = { windows.select(window.device, it) },
                onCloseTab = windows::closeTab,
                modifier = modifier.focusRequester(requester)
                    .onFocusChanged { focused.value = it.hasFocus }
                    .onPreviewKeyEvent { event ->
                        if (event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                        // Only key-down events reach here; other event types return false and
                        // propagate.
                        val key = MacTerminalKeys.map(
                            event.key, event.utf16CodePoint, event.isCtrlPressed, event.isAltPressed,
                            event.isShiftPressed, event.isMetaPressed, screen.applicationCursorKeys
                        )
                        // Its Boolean result marks the event as consumed, and closeTab lets a key
                        // close this tab.
                        viewer.key(key, closeTab)
                    }.focusable(),
                focused = focused.value,
                fontSize = fontSize.value,
                onFontSize = { fontSize.value = it.value.coerceIn(TerminalTextSizes.min.value, TerminalTextSizes.max.value).sp },
                selection = selection,
                onSelect = viewer::select,
                onCopy = viewer::copy,
                onPaste = viewer::paste,
                onTap = { requester.requestFocus() },
                onWheel = viewer::scroll,
                trafficLightInset = TrafficLightInset
            )
            // Take keyboard focus whenever the window is asked to focus.
            LaunchedEffect(window.focus) { requester.requestFocus() }
        }
    }
}
