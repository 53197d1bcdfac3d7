/*
 * Binds LogFile.write to a log file, so peer link code logs through a plain (String) -> Unit.
 */
package now.getlinked.mac.app

import kotlin.jvm.internal.FunctionReferenceImpl
import now.getlinked.mac.platform.adapters.LogFile

class PeerLinksLogWriter(receiver: LogFile) : FunctionReferenceImpl(
    1,
    receiver,
    LogFile::class.java,
    "write",
    "write(Ljava/lang/String;)V",
    0,
), (String) -> Unit {
    override fun invoke(p1: String) {
        (receiver as LogFile).write(p1)
    }
}
