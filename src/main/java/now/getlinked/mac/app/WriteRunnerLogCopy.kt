/*
 * Does the same pass-through as writeRunnerLog: the message goes unchanged to logFile.write.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

/** Writes [message] to [logFile]. */
internal fun writeRunnerLogCopy(
    logFile: LogFile,
    message: String,
) {
    logFile.write(message)
}
