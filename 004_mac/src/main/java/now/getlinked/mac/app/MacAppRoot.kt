/*
 * The Mac app's composition root: builds the stores, the cloud, the link stack and the presenters
 * once, and hands them to the windows. Members are read by the windows and by the small lambda
 * classes around this file.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import now.getlinked.mac.platform.adapters.LogFile

class MacApp(val config: MacConfig) {
    /** Lives as long as the app; everything the app launches runs here. */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val log: LogFile = LogFile("link")

    /** Starts the app's long-running work. */
    fun start() {
        log.write("start")
    }

    /** Ends the app's work when the last window goes. */
    fun stop() {
        log.write("stop")
        scope.cancel()
    }
}
