/*
 * Reports a lost home call as ended, then ends the session if it is still current.
 */
package now.getlinked.remotecamera.application

import java.util.concurrent.CancellationException

import now.getlinked.remotecamera.ports.HomeCameraCalls

internal suspend fun WatchedCameraHost.endLostHomeCall(calls: HomeCameraCalls, call: String, now: WatchedCameraHost.Session) {
    try {
        calls.ended(call)
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; other errors are only logged, and
        // the ending below still runs.
        throw e
    } catch (e: Exception) {
        log("Cameras: lost Google Home's call: $e")
    }
    if (session === now) end("viewer")
}
