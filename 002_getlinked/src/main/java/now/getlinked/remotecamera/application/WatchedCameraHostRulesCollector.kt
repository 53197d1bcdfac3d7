/*
 * Collects watch settings, applies each emission to the host's current session at once, then sends
 * fresh info to all.
 */
package now.getlinked.remotecamera.application

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.remotecamera.domain.WatchAccess
import now.getlinked.remotecamera.domain.WatchSettings

internal class WatchedCameraHostRulesCollector internal constructor(
    private val host: WatchedCameraHost,
) : FlowCollector<WatchSettings> {
    override suspend fun emit(value: WatchSettings) {
        val rules = value
        val current = host.session

        // Only the first matching branch runs, so ending the session wins over turning talk off.
        when {
            current != null && !current.cameraMode && rules.access == WatchAccess.Nobody -> host.end("off")
            // A call ends when home calls are switched off or access is Nobody, even in camera
            // mode.
            current?.call != null && (!rules.googleHome || rules.access == WatchAccess.Nobody) -> host.end("off")
            current != null && !rules.talk && current.talk -> host.talk(current, false)
        }

        // Runs on every emission, even when no branch above matched.
        host.sendInfoToAll()
    }
}
