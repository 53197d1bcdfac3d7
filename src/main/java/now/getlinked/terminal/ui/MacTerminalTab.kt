package now.getlinked.terminal.ui

/** One tab of a Mac's terminal window: its id and what it shows. */
data class MacTerminalTab(val id: Int, val state: MacTerminalUiState)

/**
 * The mark on a terminal tab: running on the device, open here, open on another device, ended,
 * or the numbered pane it shows in.
 */
sealed interface TabMark {
    data object Live : TabMark
    data object Open : TabMark
    data object Elsewhere : TabMark
    data object Ended : TabMark
    data class Pane(val number: Int, val focused: Boolean) : TabMark
}

/** A card asking whether a device may open a terminal on this Mac. */
data class TerminalAskCardUiState(val id: String, val device: String)
