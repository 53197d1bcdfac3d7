package now.getlinked.mac.camera.ports

/**
 * A factory of [CameraDecoder]s.
 */
interface CameraDecoders {

    /**
     * Start a decoder for a camera at [rotation], [width] by [height] pixels, delivering frames to
     * [onFrame]; [onFailed] and [onBehind] report problems.
     */
    fun start(
        rotation: Int,
        width: Int,
        height: Int,
        onFailed: (String) -> Unit = {},
        onBehind: () -> Unit = {},
        onFrame: (CameraFrame) -> Unit,
    ): CameraDecoder
}
