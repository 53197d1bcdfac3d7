package now.getlinked.camera.ui

/** A device that can serve as the Mac's webcam. */
data class CameraDevice(val id: String, val name: String)

/** Where the webcam stream stands. */
sealed interface CameraStatus {
    data object Off : CameraStatus

    /** Asked the device to start and waiting for its first picture. */
    data object Waiting : CameraStatus

    data object Live : CameraStatus

    data class Stopped(val why: StopReason) : CameraStatus
}

/** Why the webcam stream stopped. */
enum class StopReason { User, Busy, Unavailable, Disconnected, NoDecoder }

/** Where the Mac's virtual camera stands. */
sealed interface WebcamSetup {
    data object Ready : WebcamSetup
    data object NotInstalled : WebcamSetup
    data object Installing : WebcamSetup
    data object NeedsApproval : WebcamSetup
    data object NeedsRestart : WebcamSetup
    data object Unsupported : WebcamSetup
    data class Failed(val why: WebcamFailure) : WebcamSetup
}

/** Why installing the virtual camera failed. */
enum class WebcamFailure { Signature, Location, Policy, Other }
