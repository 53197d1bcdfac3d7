/*
 * Writes each lifecycle log line straight to the log file, one call per line.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class MacAppLifecycleLogWriter(

    private val logFile: LogFile,

    ) : (String) -> Unit {

    override fun invoke(line: String) {
        logFile.write(line)
    }
}
