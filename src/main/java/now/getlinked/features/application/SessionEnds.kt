/*
 * Gives each kind of remote session (mirror, remote control, terminal, file browse and camera
 * view) the same endWith check, so a caller can end whatever is running with one device and learn
 * whether anything was ended. Each function reads the session's current peer, compares it with the
 * given fingerprint, and only on a match calls that session's own stop, leave or cancel methods.
 */
package now.getlinked.features.application

import now.getlinked.browsefiles.application.BrowseClient
import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.application.DeviceRemoteClient
import now.getlinked.remotecamera.application.RemoteCameraViewer
import now.getlinked.screen.application.PeerMirror
import now.getlinked.terminal.application.DeviceTerminalClient

/**
 * Stops this mirror if it is mirroring [device]; returns whether it did.
 */
public fun PeerMirror.endWith(device: Fingerprint): Boolean {
    // A null state means nothing is being mirrored, so there is nothing to stop.
    val key = state.value?.first ?: return false
    if (key != device) return false
    stop()
    return true
}

/**
 * Stops this remote control if it targets [mac]; returns whether it did.
 */
public fun DeviceRemoteClient.endWith(mac: Fingerprint): Boolean {
    val current = target ?: return false
    if (current != mac) return false
    stop()
    return true
}

/**
 * Leaves this terminal session if it is with [mac]; returns whether it did.
 */
public fun DeviceTerminalClient.endWith(mac: Fingerprint): Boolean {
    val target = state.value.mac ?: return false
    if (target != mac) return false
    leave()
    return true
}

/**
 * Cancels and closes this browse session if it is with [mac]; returns whether it did.
 */
public fun BrowseClient.endWith(mac: Fingerprint): Boolean {
    val current = state.value?.mac ?: return false
    if (current != mac) return false
    // Ending this session takes two calls, cancel and then close, and both run only after the peer
    // has matched.
    cancel()
    close()
    return true
}

/** Stops the camera view of [device] if it is running (neither idle nor ended); returns whether it did. */
public fun RemoteCameraViewer.endWith(device: Fingerprint): Boolean {
    val phase = views.value[device]?.phase
    // A device with no entry yields a null phase, so a device that was never viewed also returns
    // false.
    if (phase == null || phase == RemoteCameraViewer.Phase.Idle || phase is RemoteCameraViewer.Phase.Ended) return false
    stop(device)
    return true
}
