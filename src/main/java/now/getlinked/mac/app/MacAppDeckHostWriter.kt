/*
 * Writes each line it is invoked with to the given log file, with one write per call.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class MacAppDeckHostWriter(private val logFile: LogFile) : (String) -> Unit {
    override fun invoke(line: String) {
        logFile.write(line)
    }
}
