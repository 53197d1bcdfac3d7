/*
 * The terminal host's settings: whether other devices may open terminals here, whether each
 * opening is asked about, and how long a terminal is kept after its viewer leaves.
 */
package now.getlinked.terminal.domain

/** Whether opening a terminal asks first. */
enum class TerminalOpening { AskEveryTime, DontAsk }

/** How long a terminal keeps running once nobody views it. */
enum class TerminalKeep(val keepMs: Long?) {
    OneHour(60 * 60 * 1000L),
    OneDay(24 * 60 * 60 * 1000L),
    UntilEnded(null),
}

/** The terminal host's settings. */
data class TerminalSettings(
    val enabled: Boolean = false,
    val opening: TerminalOpening = TerminalOpening.AskEveryTime,
    val keep: TerminalKeep = TerminalKeep.OneHour,
)
