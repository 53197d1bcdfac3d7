package now.getlinked.terminal.ui

/** One tab of a Mac's terminal window: its id and what it shows. */
internal data class MacTerminalTab(val id: Int, val state: MacTerminalUiState)

/** The mark on a terminal tab: running on the device, open here, or ended. */
enum class TabMark { Live, Open, Ended }

/** A card asking whether a device may open a terminal on this Mac. */
data class TerminalAskCardUiState(val id: String, val device: String)
