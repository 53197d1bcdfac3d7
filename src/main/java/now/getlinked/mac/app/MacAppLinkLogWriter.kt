/*
 * Writes each link log message straight to the log file unchanged.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class MacAppLinkLogWriter(

    private val logFile: LogFile,

    ) : (String) -> Unit {

    override fun invoke(message: String) {
        logFile.write(message)
    }
}
