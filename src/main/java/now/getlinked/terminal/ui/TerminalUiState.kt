package now.getlinked.terminal.ui

import now.getlinked.remote.ui.RemoteScreenUiState
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.terminal.application.TerminalPane
import now.getlinked.terminal.application.TerminalTab
import now.getlinked.terminal.domain.Modifiers
import now.getlinked.terminal.domain.TerminalKey

/** One device's terminal session as the terminal screen draws it. */
data class TerminalUiState(
    val deviceName: String,
    /** Whether the device offers its terminal right now. */
    val available: Boolean = true,
    val phase: Phase = Phase.Connecting,
    val tabs: List<TerminalTab> = emptyList(),
    val panes: List<TerminalPane> = emptyList(),
    val focusedPane: Int = 0,
    val splitAllowed: Boolean = true,
    val splitHeld: Boolean = false,
    /** Grows with every change to a pane's screen, so the grid redraws. */
    val revision: Long = 0,
    val ctrl: Boolean = false,
    val alt: Boolean = false,
    val shift: Boolean = false,
    val canOpenMore: Boolean = true,
    val shortcutOrder: List<ShortcutKey> = emptyList(),
) {
    sealed interface Phase {
        data object Connecting : Phase
        data class Unavailable(val reason: String) : Phase
        data object Asking : Phase
        /** The device wants its PIN; the keypad's state is the remote screen's. */
        data class Pin(val pin: RemoteScreenUiState.Phase.Pin) : Phase
        data object Live : Phase
        data object Reconnecting : Phase
        data class Refused(val reason: String) : Phase
    }
}

/** What the terminal screen asks of its presenter. */
sealed interface TerminalEvent {
    data class SelectTab(val id: Int) : TerminalEvent
    data object NewTab : TerminalEvent
    data class CloseTab(val id: Int) : TerminalEvent
    data class Reopen(val id: Int) : TerminalEvent
    data object Split : TerminalEvent
    data object Unsplit : TerminalEvent
    data class FocusPane(val index: Int) : TerminalEvent
    data object TakeOver : TerminalEvent
    data class ResizePane(val index: Int, val cols: Int, val rows: Int) : TerminalEvent
    data class SplitAllowed(val allowed: Boolean) : TerminalEvent
    data class Type(val text: String) : TerminalEvent
    data class Key(val key: TerminalKey, val modifiers: Modifiers = Modifiers.NONE) : TerminalEvent
    data class Wheel(val lines: Int, val col: Int, val row: Int) : TerminalEvent
    data class Paste(val text: String) : TerminalEvent
    /** Bytes already encoded for the shell, such as a hardware key press. */
    class Keys(val bytes: ByteArray) : TerminalEvent
    data class Shortcut(val key: ShortcutKey) : TerminalEvent
    data class MoveKey(val key: ShortcutKey, val to: Int) : TerminalEvent
    data object ResetKeys : TerminalEvent
    data object Retry : TerminalEvent
    data object DismissRefusal : TerminalEvent
    data class PinDigit(val digit: Int) : TerminalEvent
    data object PinDelete : TerminalEvent
    data object PinUnlock : TerminalEvent
    data class PinRememberChanged(val remember: Boolean) : TerminalEvent
    data object Close : TerminalEvent
}
