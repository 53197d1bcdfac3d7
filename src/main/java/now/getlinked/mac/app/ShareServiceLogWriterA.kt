/*
 * Wraps a log file as a plain string callback, passing each line unchanged to write.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

/** Appends a line to the log file. */
internal class ShareServiceLogWriterA(
    private val log: LogFile,
) : (String) -> Unit {
    override fun invoke(line: String) {
        log.write(line)
    }
}
