/*
 * Passes a runner log message, unchanged, straight to the given log file.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

/** Writes [message] to [logFile]. */
internal fun writeRunnerLog(
    logFile: LogFile,
    message: String,
) {
    logFile.write(message)
}
