/*
 * Forwards each line to its log file exactly as the other Deck writers do, and keeps no state
 * besides that file.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class MacAppDeckHostWriterSecond(private val logFile: LogFile) : (String) -> Unit {
    override fun invoke(line: String) {
        logFile.write(line)
    }
}
