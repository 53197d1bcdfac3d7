/*
 * Sends each log line to the log file, as a string consumer.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

internal class RemoteHostLogWriterC(private val logFile: LogFile) : (String) -> Unit {
    override fun invoke(line: String) {
        logFile.write(line)
    }
}
