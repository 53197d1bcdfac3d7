/*
 * Defines the closed set of events the camera screen sends. Because the interface is sealed, a
 * when over CameraEvent must cover every case, so adding one requires updating each such handler.
 */
package now.getlinked.camera.ui

import now.getlinked.camera.domain.Lens

sealed interface CameraEvent {
    data class Select(val id: String) : CameraEvent
    data class LensChanged(val lens: Lens) : CameraEvent
    data class ZoomChanged(val zoom: Float) : CameraEvent
    data object Turn : CameraEvent
    data object Start : CameraEvent
    data object Stop : CameraEvent
    data object SetUpWebcam : CameraEvent
    data object Save : CameraEvent

    /** The save confirmation has been shown. */
    data object SaveShown : CameraEvent

    /** The decoder notice has been shown. */
    data object DecoderNoticeShown : CameraEvent
}
