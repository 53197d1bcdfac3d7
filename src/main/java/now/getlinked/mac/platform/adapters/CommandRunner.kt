package now.getlinked.mac.platform.adapters

import kotlin.time.Duration

/**
 * Runs a command-line [tool] with [args], [input] given on its stdin when not null; what it
 * printed, or null when it failed or timed out.
 */
fun interface CommandRunner {
    fun run(tool: String, args: List<String>, timeout: Duration, input: String?): String?

    fun run(tool: String, args: List<String>, timeout: Duration): String? = run(tool, args, timeout, null)
}
