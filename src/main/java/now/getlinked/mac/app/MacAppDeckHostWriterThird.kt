/*
 * Forwards each line to its log file unchanged; it is identical in behaviour to the other Deck
 * host writers.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class MacAppDeckHostWriterThird(private val logFile: LogFile) : (String) -> Unit {
    override fun invoke(line: String) {
        logFile.write(line)
    }
}
