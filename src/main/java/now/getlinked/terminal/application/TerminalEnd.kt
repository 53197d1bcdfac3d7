/*
 * Why a terminal session ended, as its tab shows it.
 */
package now.getlinked.terminal.application

/** A session's end: [reason] ("exit", "closed", "unknown", ...) and the shell's exit code, if any. */
data class TerminalEnd(val reason: String, val exitCode: Int? = null)
