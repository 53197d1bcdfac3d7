/*
 * Defines the closed set of camera-session messages: commands to start, stop, zoom, force a
 * keyframe or list lenses, and replies reporting the started stream, stop reason or available
 * lenses.
 */
package now.getlinked.camera.domain

import kotlinx.serialization.Serializable

sealed interface CameraMessage {
    /**
     * Every field has a default, so Start() alone requests the back lens, maxSize 1280, bitrate
     * 6,000,000 and 30 fps.
     */
    @Serializable
    data class Start(
        val lens: Lens = Lens.Back,
        val maxSize: Int = 1280,
        val bitrate: Int = 6_000_000,
        val fps: Int = 30,
        val zoom: Float? = null,
    ) : CameraMessage

    @Serializable
    data class Started(
        val width: Int,
        val height: Int,
        val lens: Lens,
        val rotation: Int = 0,
        val zoom: Float? = null,
    ) : CameraMessage

    /**
     * The reason may be null.
     */
    @Serializable
    data class Stopped(
        val reason: String? = null,
    ) : CameraMessage

    data object Stop : CameraMessage

    data object Keyframe : CameraMessage

    data object ListLenses : CameraMessage

    @Serializable
    data class Lenses(
        val lenses: List<CameraLens>,
        val zoom: ZoomRange? = null,
    ) : CameraMessage

    @Serializable
    data class Zoom(
        val zoom: Float,
    ) : CameraMessage
}
