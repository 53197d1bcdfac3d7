/*
 * Binds LogFile.write to a log file, so callers take a (String) -> Unit instead of a LogFile.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

class OtherMacLogWriter(private val receiver: LogFile) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.write(p1)
    }
}
