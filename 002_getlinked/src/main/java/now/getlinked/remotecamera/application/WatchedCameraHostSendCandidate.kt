/*
 * Forwards an ICE candidate for one session to that session's peer, as a signal from the watched
 * side.
 */
package now.getlinked.remotecamera.application

import now.getlinked.remotecamera.domain.RemoteCameraMessage

internal suspend fun WatchedCameraHost.sendCandidate(
    now: WatchedCameraHost.Session,
    candidate: String,
    mid: String,
    line: Int?,
) {
    val peer = now.peer ?: return
    // Sessions replaced since the candidate arose send nothing.
    if (session !== now) return

    send(
        peer,
        RemoteCameraMessage.Signal(
            action = "ice",
            candidate = candidate,
            mid = mid,
            line = line,
            side = "watched",
        ),
    )
}
