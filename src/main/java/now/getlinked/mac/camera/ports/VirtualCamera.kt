package now.getlinked.mac.camera.ports

import now.getlinked.camera.ui.WebcamSetup

/** The Link webcam that apps on the Mac see (the camera extension). */
interface VirtualCamera {
    /** Where the camera extension stands: installed, waiting for approval, ... */
    fun setup(): WebcamSetup

    /** Installs (activates) the camera extension; its state afterwards. */
    fun install(): WebcamSetup

    /** Opens the system settings where the extension is approved. */
    fun openSettings()

    /** Shows [frame] as the webcam's picture. */
    fun send(frame: CameraFrame)

    /** No picture for now: the webcam shows its idle picture. */
    fun idle()

    /** Tells [onUse] whenever apps start or stop using the webcam; close to stop. */
    fun watch(onUse: (WebcamUse) -> Unit): AutoCloseable
}
