/*
 * Binds LogFile.write to a log file, so peer link code logs through a plain (String) -> Unit.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

class PeerLinksLogWriter(private val receiver: LogFile) : (String) -> Unit {
    override fun invoke(p1: String) {
        receiver.write(p1)
    }
}
