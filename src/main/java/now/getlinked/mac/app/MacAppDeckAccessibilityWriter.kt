/*
 * Passes each line it is given to the log file unchanged, with one write per call.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class MacAppDeckAccessibilityWriter(private val logFile: LogFile) : (String) -> Unit {
    override fun invoke(line: String) {
        logFile.write(line)
    }
}
