/*
 * Captures one line at construction and writes that same line to the app log each time it is
 * invoked.
 */
package now.getlinked.mac.app

/** Writes one camera log line to the app's log file. */
private class MacAppCameraLog(private val app: MacApp, private val line: String) {
    suspend operator fun invoke() { app.log.write(line) }
}
