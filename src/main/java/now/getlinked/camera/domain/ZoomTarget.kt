package now.getlinked.camera.domain

/**
 * A zoom request resolved to the capture it lands on.
 *
 * [camera] is the capture to run. [ratio] is the zoom ratio to apply, or `null`
 * when [camera] is already sitting at the level that was asked for.
 */
data class ZoomTarget(val camera: String, val ratio: Float?)
