/*
 * Stand-in for the phone's extended-display viewer (Android's full-screen activity on a MediaCodec
 * surface), where there is no phone: the Mac's stream, as it comes (FLV tags), is cut into access
 * units by the project's FlvFrames and played by its VideoPlayout onto a surface that decodes with
 * JCodec's H.264 decoder. The newest picture is kept in [picture]; with a display it is drawn in a
 * window of its own. The viewer's screen is the phone window's size.
 */
package now.getlinked.stubs.phone

import java.awt.Graphics
import java.awt.GraphicsEnvironment
import java.awt.image.BufferedImage
import java.nio.ByteBuffer
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.SwingUtilities
import now.getlinked.display.application.VideoPlayout
import now.getlinked.display.domain.AnnexB
import now.getlinked.display.domain.DisplaySize
import now.getlinked.display.domain.FlvFrames
import now.getlinked.display.domain.ParameterSets
import now.getlinked.display.domain.SpsSize
import now.getlinked.display.ports.DisplayViewer
import now.getlinked.display.ports.VideoSurface
import org.jcodec.codecs.h264.H264Decoder
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.scale.ColorUtil

class PhoneDisplayViewer(
    private val name: String,
    /** This phone's screen, as the viewer reports it to the Mac. */
    val screen: DisplaySize = DisplaySize(412, 892),
    nowMs: () -> Long = System::currentTimeMillis,
) : DisplayViewer {
    /** What the viewer tells the Mac through the display link: a keyframe ask, its screen, whether it shows. */
    var keyframe: () -> Unit = {}
    var report: (DisplaySize) -> Unit = {}
    var showing: (Boolean) -> Unit = {}

    /** The stream's size while the viewer is open. */
    @Volatile var opened: DisplaySize? = null
        private set

    /** The newest picture shown. */
    @Volatile var picture: BufferedImage? = null
        private set

    @Volatile var touches = true
        private set

    @Volatile var fullBrightness = false
        private set

    @Volatile var macAwake = true
        private set

    private val playout = VideoPlayout(onNeedKeyframe = { keyframe() }, nowMs = nowMs)
    private val frames = FlvFrames(onGap = playout::gap)
    private var window: JFrame? = null

    @Synchronized
    override fun open(size: DisplaySize) {
        opened = size
        frames.reset()
        playout.attach(Surface())
        if (!GraphicsEnvironment.isHeadless()) SwingUtilities.invokeLater(::showWindow)
        report(screen)
        showing(true)
    }

    @Synchronized
    override fun close() {
        opened = null
        playout.detach()
        SwingUtilities.invokeLater { window?.dispose(); window = null }
        showing(false)
    }

    @Synchronized
    override fun video(frame: ByteArray) {
        if (opened == null) return
        frames.feed(frame).forEach(playout::offer)
    }

    override fun show() {
        if (!GraphicsEnvironment.isHeadless()) SwingUtilities.invokeLater { window?.toFront() }
    }

    override fun fullBrightness(on: Boolean) {
        fullBrightness = on
    }

    override fun touch(enabled: Boolean) {
        touches = enabled
    }

    override fun macAwake(awake: Boolean) {
        macAwake = awake
    }

    private fun showWindow() {
        val shown = window ?: JFrame("$name: the Mac's display").also { window = it }
        shown.contentPane = object : JPanel() {
            override fun paintComponent(g: Graphics) {
                super.paintComponent(g)
                picture?.let { g.drawImage(it, 0, 0, width, height, null) }
            }
        }
        shown.setSize(screen.width, screen.height)
        shown.isVisible = true
    }

    /** Decodes each sample with JCodec; a key sample goes with the stream's parameter sets. */
    private inner class Surface : VideoSurface {
        private val decoder = H264Decoder()
        private var sets = ByteArray(0)
        private var planes: Array<ByteArray> = emptyArray()
        override val ready = true
        override var failed = false

        override fun configure(sets: ParameterSets): Boolean {
            val size = sets.sets.firstNotNullOfOrNull(SpsSize::of) ?: opened ?: return false
            this.sets = AnnexB.withStartCodes(sets.sets)
            // Planes in whole macroblocks.
            planes = Array(3) { ByteArray(((size.width + 15) and 15.inv()) * ((size.height + 15) and 15.inv())) }
            return true
        }

        override fun show(sample: ByteArray, key: Boolean, stampMs: Long): Boolean {
            val units = AnnexB.fromLengthPrefixed(sample)
            val decoded = runCatching { decoder.decodeFrame(ByteBuffer.wrap(if (key) sets + units else units), planes) }.getOrNull()
                ?: return false
            picture = image(decoded)
            SwingUtilities.invokeLater { window?.repaint() }
            return true
        }

        override fun flush() = Unit

        override fun whenReady(pump: () -> Unit) = pump()
    }

    /** JCodec's picture (each sample less 128) as an image. */
    private fun image(decoded: Picture): BufferedImage {
        val width = decoded.croppedWidth
        val height = decoded.croppedHeight
        val rgb = Picture.create(decoded.width, decoded.height, ColorSpace.RGB)
        ColorUtil.getTransform(decoded.color, ColorSpace.RGB).transform(decoded, rgb)
        val data = rgb.getPlaneData(0)
        return BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).apply {
            for (y in 0 until height) for (x in 0 until width) {
                val i = (y * decoded.width + x) * 3
                setRGB(x, y, ((data[i] + 128) shl 16) or ((data[i + 1] + 128) shl 8) or (data[i + 2] + 128))
            }
        }
    }
}
