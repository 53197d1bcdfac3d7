package now.getlinked.mac.platform.adapters

import kotlin.time.Duration

/** Runs a command-line [tool] with [args]; what it printed, or null when it failed or timed out. */
fun interface CommandRunner {
    fun run(tool: String, args: List<String>, timeout: Duration): String?
}
