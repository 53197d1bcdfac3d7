/*
 * Stand-in for the phone's video surface (Android's MediaCodec decoding onto a SurfaceView), where
 * there is no phone: another device's H.264 stream, as the peer mirror hands it over, is decoded
 * with JCodec's decoder and each whole picture is published in [picture] for the page to draw.
 */
package now.getlinked.stubs.phone

import java.awt.image.BufferedImage
import java.nio.ByteBuffer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.jcodec.codecs.h264.H264Decoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.scale.ColorUtil

class PhoneVideoSurface {
    private val shown = MutableStateFlow<BufferedImage?>(null)

    /** The last picture decoded; null while no stream runs. */
    val picture: StateFlow<BufferedImage?> = shown.asStateFlow()

    private var decoder: H264Decoder? = null
    private var buffer: Picture? = null

    /** A stream of [width] × [height] starts. */
    @Synchronized
    fun started(width: Int, height: Int) {
        decoder = H264Decoder()
        buffer = Picture.create((width + 15) / 16 * 16, (height + 15) / 16 * 16, ColorSpace.YUV420J)
    }

    /** One unit of the stream: parameter sets or a frame. A unit that does not decode is skipped. */
    @Synchronized
    fun video(bytes: ByteArray) {
        val decoder = decoder ?: return
        val into = buffer ?: return
        val frame = runCatching { decoder.decodeFrame(ByteBuffer.wrap(bytes), into.data) }.getOrNull() ?: return
        shown.value = image(frame)
    }

    /** The stream ended. */
    @Synchronized
    fun ended() {
        decoder = null
        buffer = null
        shown.value = null
    }

    private fun image(frame: Picture): BufferedImage {
        val rgb = Picture.create(frame.width, frame.height, ColorSpace.RGB)
        ColorUtil.getTransform(frame.color, ColorSpace.RGB).transform(frame, rgb)
        val data = rgb.getPlaneData(0)
        val width = frame.croppedWidth
        val height = frame.croppedHeight
        return BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
            for (y in 0 until height) {
                for (x in 0 until width) {
                    val at = (y * frame.width + x) * 3
                    setRGB(x, y, ((data[at] + 128) shl 16) or ((data[at + 1] + 128) shl 8) or (data[at + 2] + 128))
                }
            }
        }
    }
}
