/*
 * Stand-in for the phone's camera and its H.264 encoder (Android's Camera2 and MediaCodec), where
 * there is no phone: each frame is a picture drawn here (the lens, the zoom, the phone's name and
 * the time on a plain colour per lens), encoded as the screen capture stand-in encodes its frames
 * and handed to [sink] as the platform hands them to the camera share: the stream's start once
 * capture runs, then the parameter sets and each frame. Its lenses are also the cameras the phone
 * lists for a look (behind `WatchedDevice`, with the phone's microphone), each drawn as [picture].
 */
package now.getlinked.stubs.phone

import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import now.getlinked.camera.domain.CameraLens
import now.getlinked.camera.domain.CameraMessage
import now.getlinked.camera.domain.Lens
import now.getlinked.camera.domain.ZoomRange
import now.getlinked.camera.ports.DeviceCamera
import now.getlinked.link.domain.VideoFrame
import now.getlinked.remotecamera.domain.CameraSource
import now.getlinked.remotecamera.ports.WatchSources
import now.getlinked.remotecamera.ports.WatchedDevice
import now.getlinked.screen.domain.ScreenMessage

class PhoneCamera(scope: CoroutineScope, private val name: String) : DeviceCamera, WatchedDevice {
    /** Where the camera reports, as the platform reports to the camera share. */
    interface Sink {
        fun started(started: CameraMessage.Started)

        fun video(bytes: ByteArray, kind: VideoFrame.Kind): Boolean
    }

    var sink: Sink? = null

    @Volatile private var lens = Lens.Back
    @Volatile private var zoom: Float? = null

    private val encoder = PhoneScreenCapture(scope, name, source = ::drawn).apply {
        sink = object : PhoneScreenCapture.Sink {
            override fun started(width: Int, height: Int) {
                this@PhoneCamera.sink?.started(CameraMessage.Started(width, height, lens, zoom = zoom))
            }

            override fun video(bytes: ByteArray, kind: VideoFrame.Kind) = this@PhoneCamera.sink?.video(bytes, kind) ?: false
        }
    }

    override fun start(request: CameraMessage.Start) {
        lens = request.lens
        zoom = request.zoom
        encoder.start(ScreenMessage.Start(maxSize = request.maxSize, bitrate = request.bitrate, fps = request.fps, keyFrameSeconds = 2))
    }

    override fun stop() = encoder.stop()

    override fun requestKeyframe() = encoder.keyFrame()

    override fun setBitrate(bps: Int) = encoder.setBitrate(bps)

    override fun lenses(): List<CameraLens> = listOf(CameraLens("0", Lens.Back, 1f), CameraLens("1", Lens.Front, 1f))

    override fun zoomRange(): ZoomRange? = null

    override fun sources() = WatchSources(lenses().map { CameraSource(it.id, "${it.facing.name} camera") }, microphone = true)

    override fun zoom(zoom: Float) {
        this.zoom = zoom
    }

    private fun drawn(): BufferedImage = picture(lens, zoom)

    /** A landscape picture: blue for the back lens, green for the front one. */
    fun picture(lens: Lens, zoom: Float? = null): BufferedImage = BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB).apply {
        val g = createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = if (lens == Lens.Back) Color(0x1E, 0x5A, 0xA8) else Color(0x2E, 0x8B, 0x57)
        g.fillRect(0, 0, width, height)
        g.color = Color.WHITE
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 40)
        g.drawString(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), 40, 100)
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, 28)
        g.drawString("$name · ${lens.name.lowercase()} camera${zoom?.let { " · ${it}×" }.orEmpty()}", 40, 160)
        g.dispose()
    }

    private companion object {
        const val WIDTH = 640
        const val HEIGHT = 480
    }
}
