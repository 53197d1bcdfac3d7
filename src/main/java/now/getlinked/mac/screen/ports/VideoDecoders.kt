package now.getlinked.mac.screen.ports

import androidx.compose.ui.graphics.ImageBitmap

/** Where a live stream's picture decoder comes from. */
interface VideoDecoders {

    /**
     * Builds a decoder for a stream of coded size [width] x [height], shown in [window]. Decoded pictures
     * go to [onFrame]; [onNeedKeyFrame] asks the source for a key frame.
     */
    fun start(
        width: Int,
        height: Int,
        window: Pair<Int, Int>?,
        onFrame: (ImageBitmap) -> Unit,
        onNeedKeyFrame: () -> Unit,
    ): VideoDecoder
}
