/*
 * Binds LogFile.write to a log file, so callers take a (String) -> Unit instead of a LogFile.
 */
package now.getlinked.mac.app

import kotlin.jvm.internal.FunctionReferenceImpl
import now.getlinked.mac.platform.adapters.LogFile

class OtherMacLogWriter(receiver: LogFile) : FunctionReferenceImpl(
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
