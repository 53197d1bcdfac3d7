/*
 * Debounces folder checks against the host's clock.
 */
package now.getlinked.terminal.application

import kotlinx.coroutines.delay

/** Waits until the terminal's output has been quiet for 400 ms, then checks the
 *  folder; repeats while new output keeps arriving. */
internal suspend fun runWaitForQuiet(
    host: MacTerminalHost,
    terminal: MacTerminalHost.Terminal,
) {
    // Starting at -1 makes the first pass run unless lastOutputAt is -1.
    var looked = -1L
    while (!terminal.ended && terminal.lastOutputAt != looked) {
        // For example, output at 1000 and a clock of 1100 leave 300, so it sleeps 300 ms and
        // checks again.
        val left = terminal.lastOutputAt + 400L - host.clock()
        if (left > 0) {
            delay(left)
            continue
        }
        looked = terminal.lastOutputAt
        host.checkFolder(terminal)
    }
    terminal.folderCheck = null
    // Output newer than the last check goes back to waitForQuiet.
    if (!terminal.ended && terminal.lastOutputAt != looked) host.waitForQuiet(terminal)
}
