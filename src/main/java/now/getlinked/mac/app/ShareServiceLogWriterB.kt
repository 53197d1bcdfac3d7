/*
 * Wraps a log file as a string callback that writes each line as given.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

internal class ShareServiceLogWriterB(
    private val log: LogFile,
) : (String) -> Unit {
    override fun invoke(line: String) {
        log.write(line)
    }
}
