/*
 * Stand-in for the phone's video surface (Android's MediaCodec decoding onto a SurfaceView), where
 * there is no phone: another device's H.264 stream, as the peer mirror hands it over, is decoded by
 * the JCodec decoder stand-in (stubs/mac) and each picture is published in [picture] for the page
 * to draw; a stream the decoder cannot pick up asks the device for a key frame ([askKeyFrame]).
 */
package now.getlinked.stubs.phone

import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.mac.screen.ports.VideoDecoder
import now.getlinked.stubs.mac.JcodecVideoDecoders

class PhoneVideoSurface(private val askKeyFrame: () -> Unit) {
    private val shown = MutableStateFlow<ImageBitmap?>(null)

    /** The last picture decoded; null while no stream runs. */
    val picture: StateFlow<ImageBitmap?> = shown.asStateFlow()

    @Volatile private var decoder: VideoDecoder? = null

    /** A stream of [width] × [height] starts. */
    fun started(width: Int, height: Int) {
        decoder?.close()
        decoder = JcodecVideoDecoders().start(width, height, null, onFrame = { shown.value = it }, onNeedKeyFrame = askKeyFrame)
    }

    /** One unit of the stream: parameter sets or a frame. */
    fun video(bytes: ByteArray) {
        decoder?.feed(bytes)
    }

    /** The stream ended. */
    fun ended() {
        decoder?.close()
        decoder = null
        shown.value = null
    }
}
