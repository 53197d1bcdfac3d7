/*
 * Sends the camera a Stop event only when its service currently serves the given device, so a
 * camera serving any other device keeps running.
 */
package now.getlinked.mac.app

import now.getlinked.camera.ui.CameraEvent
import now.getlinked.link.domain.Fingerprint

/** Stops the camera when [device] is the one it serves. True when it was. */
internal fun MacApp.stopCameraForDevice(device: Fingerprint): Boolean {
    val held = camera.service.device == device
    if (held) camera.onEvent(CameraEvent.Stop)
    return held
}
