/*
 * Forwards each line to its log file unchanged, just like the first recorder writer, and holds
 * only that file.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class MacAppDeckRecorderWriterSecond(private val logFile: LogFile) : (String) -> Unit {
    override fun invoke(line: String) {
        logFile.write(line)
    }
}
