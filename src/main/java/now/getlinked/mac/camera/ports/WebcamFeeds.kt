/*
 * Declares a factory for webcam feeds, each with its own failure, lag, key-frame, decode and
 * preview callbacks.
 */
package now.getlinked.mac.camera.ports

/**
 * Starts [WebcamFeed]s, each bound to its own callbacks.
 */
interface WebcamFeeds {
    /**
     * Every callback defaults to a no-op, and preview starts off unless asked for.
     */
    fun start(
        rotation: Int,
        width: Int,
        height: Int,
        preview: Boolean = false,
        onFailed: (String) -> Unit = {},
        onBehind: () -> Unit = {},
        onKeyFrame: () -> Unit = {},
        onDecoded: () -> Unit = {},
        onPreview: (CameraFrame) -> Unit = {},
    ): WebcamFeed
}
