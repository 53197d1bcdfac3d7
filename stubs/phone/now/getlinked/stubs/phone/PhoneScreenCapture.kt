/*
 * Stand-in for the phone's screen capture and its H.264 encoder (Android's MediaProjection and
 * MediaCodec), where there is no phone. Each frame is this program's own window as the display
 * shows it (java.awt.Robot); without a display, or before the window shows, it is a picture drawn
 * here (the phone's name and the time). Frames are encoded with JCodec's H.264 encoder and handed,
 * as the platform's encoder hands them, to [sink]: the size once capture runs, then the parameter
 * sets and each frame.
 */
package now.getlinked.stubs.phone

import java.awt.Color
import java.awt.Font
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import java.awt.Robot
import java.awt.RenderingHints
import java.awt.Window
import java.awt.image.BufferedImage
import java.nio.ByteBuffer
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import now.getlinked.link.domain.VideoFrame
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.ports.ScreenCapture
import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.codecs.h264.encode.H264FixedRateControl
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.scale.ColorUtil

class PhoneScreenCapture(
    private val scope: CoroutineScope,
    private val name: String,
    /** Where each frame's picture comes from in place of the window (the camera stand-in's). */
    private val source: (() -> BufferedImage)? = null,
) : ScreenCapture {
    /** Where capture reports, as the platform reports to the screen share. */
    interface Sink {
        fun started(width: Int, height: Int)

        fun video(bytes: ByteArray, kind: VideoFrame.Kind): Boolean
    }

    var sink: Sink? = null

    @Volatile private var request = ScreenMessage.Start()
    @Volatile private var bitrate = request.bitrate
    @Volatile private var keyAsked = false
    @Volatile private var rebuild = false
    private var running: Job? = null

    override fun start(request: ScreenMessage.Start) {
        this.request = request
        bitrate = request.bitrate
        running?.cancel()
        running = scope.launch(Dispatchers.Default) { capture() }
    }

    override fun stop() {
        running?.cancel()
        running = null
    }

    override fun keyFrame() {
        keyAsked = true
    }

    override fun reconfigure(request: ScreenMessage.Start) = start(request)

    override fun setBitrate(bitsPerSecond: Int) {
        bitrate = bitsPerSecond
        rebuild = true
    }

    private suspend fun capture() {
        val fps = request.fps.coerceIn(1, MAX_FPS)
        val first = grab()
        // The encoder works in whole macroblocks: the picture is scaled into the asked size, a multiple of 16.
        val scale = minOf(1.0, request.maxSize.toDouble() / maxOf(first.width, first.height))
        val width = ((first.width * scale).toInt() / 16 * 16).coerceAtLeast(16)
        val height = ((first.height * scale).toInt() / 16 * 16).coerceAtLeast(16)
        var encoder = encoder(width, height, fps)
        val toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J)
        val out = ByteBuffer.allocate(width * height * 3)
        sink?.started(width, height)
        var image = first
        while (currentCoroutineContext().isActive) {
            val rgb = jcodecPicture(image, width, height)
            val yuv = Picture.create(width, height, ColorSpace.YUV420J)
            toYuv.transform(rgb, yuv)
            if (rebuild) {
                rebuild = false
                encoder = encoder(width, height, fps)
                keyAsked = true
            }
            out.clear()
            val units = if (keyAsked) {
                keyAsked = false
                encoder.encodeIDRFrame(yuv, out)
            } else {
                encoder.encodeFrame(yuv, out).data
            }
            send(units)
            delay(1000L / fps)
            image = grab()
        }
    }

    private fun encoder(width: Int, height: Int, fps: Int): H264Encoder {
        val macroblocks = (width / 16) * (height / 16)
        return H264Encoder(H264FixedRateControl((bitrate / fps / macroblocks).coerceIn(MIN_BITS_PER_MB, MAX_BITS_PER_MB))).apply {
            keyInterval = fps * request.keyFrameSeconds.coerceAtLeast(1)
        }
    }

    /** Splits the encoder's Annex B output: the parameter sets go ahead as their own unit. */
    private fun send(units: ByteBuffer) {
        val share = sink ?: return
        val bytes = ByteArray(units.remaining()).also { units.duplicate().get(it) }
        // The first slice's 3-byte start code, and its NAL type just after it.
        val slice = (0 until bytes.size - 3).firstOrNull {
            bytes[it].toInt() == 0 && bytes[it + 1].toInt() == 0 && bytes[it + 2].toInt() == 1 && (bytes[it + 3].toInt() and 0x1F) in SLICES
        } ?: return
        val type = bytes[slice + 3].toInt() and 0x1F
        // A 4-byte start code's leading zero stays with its slice.
        val cut = if (slice > 0 && bytes[slice - 1].toInt() == 0) slice - 1 else slice
        if (cut > 0) share.video(bytes.copyOfRange(0, cut), VideoFrame.Kind.Essential)
        share.video(bytes.copyOfRange(cut, bytes.size), if (type == IDR) VideoFrame.Kind.Key else VideoFrame.Kind.Delta)
    }

    /** The phone's window as the display shows it, or a drawn picture where there is none. */
    private fun grab(): BufferedImage {
        source?.let { return it() }
        if (!GraphicsEnvironment.isHeadless()) {
            val window = Window.getWindows().firstOrNull { it.isShowing && it.width > 0 && it.height > 0 }
            if (window != null) {
                runCatching {
                    val at = window.locationOnScreen
                    return Robot(window.graphicsConfiguration.device).createScreenCapture(Rectangle(at.x, at.y, window.width, window.height))
                }
            }
        }
        return drawn()
    }

    private fun drawn(): BufferedImage = BufferedImage(DRAWN_WIDTH, DRAWN_HEIGHT, BufferedImage.TYPE_INT_RGB).apply {
        val g = createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color(0x1E, 0x5A, 0xA8)
        g.fillRect(0, 0, width, height)
        g.color = Color.WHITE
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 40)
        g.drawString(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), 40, 120)
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, 28)
        g.drawString(name, 40, 180)
        g.dispose()
    }


    private companion object {
        const val MAX_FPS = 10
        const val MIN_BITS_PER_MB = 64
        const val MAX_BITS_PER_MB = 1024
        const val IDR = 5
        val SLICES = setOf(1, 5)
        const val DRAWN_WIDTH = 412
        const val DRAWN_HEIGHT = 892
    }
}

/** [image] scaled to [width] × [height] as JCodec's RGB picture (each sample less 128); the Mac's screen stand-in draws through it too. */
internal fun jcodecPicture(image: BufferedImage, width: Int, height: Int): Picture {
    val scaled = if (image.width == width && image.height == height && image.type == BufferedImage.TYPE_INT_RGB) {
        image
    } else {
        BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).also {
            val g = it.createGraphics()
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            g.drawImage(image, 0, 0, width, height, null)
            g.dispose()
        }
    }
    val picture = Picture.create(width, height, ColorSpace.RGB)
    val data = picture.getPlaneData(0)
    val pixels = scaled.getRGB(0, 0, width, height, null, 0, width)
    for (i in pixels.indices) {
        val p = pixels[i]
        data[i * 3] = ((p shr 16 and 0xFF) - 128).toByte()
        data[i * 3 + 1] = ((p shr 8 and 0xFF) - 128).toByte()
        data[i * 3 + 2] = ((p and 0xFF) - 128).toByte()
    }
    return picture
}
