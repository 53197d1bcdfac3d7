/*
 * Forwards each string it receives to the log file's write method.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class RecentDevicesLogWriter(private val log: LogFile) : (String) -> Unit {
    override fun invoke(it: String) = log.write(it)
}
