package now.getlinked.terminal.application

import now.getlinked.terminal.domain.TerminalScreen

/**
 * One pane of the terminal view: the session [id] it shows (null when empty) at [cols] x [rows],
 * its [screen], whether it is [live] (attached here), and where else its session is [on].
 */
data class TerminalPane(
    val id: Int?,
    val cols: Int,
    val rows: Int,
    val screen: TerminalScreen? = null,
    val live: Boolean = false,
    val on: String? = null,
    val moved: Boolean = false,
)
