/*
 * The last picture a watched camera sent, as ARGB pixels, and saving it as a PNG photo into the
 * downloads folder of the device it came from.
 */
package now.getlinked.mac.remotecamera.adapters

import dev.onvoid.webrtc.media.FourCC
import dev.onvoid.webrtc.media.video.VideoBufferConverter
import dev.onvoid.webrtc.media.video.VideoFrame
import java.awt.image.BufferedImage
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import javax.imageio.ImageIO

/** One picture, [width] x [height], its pixels as ARGB. */
class CameraPicture(val width: Int, val height: Int, val argb: IntArray) {

    fun image(): BufferedImage = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB).apply {
        setRGB(0, 0, width, height, argb, 0, width)
    }

    /** Writes the picture into [folder] as a PNG named by the time; the file written. */
    fun save(folder: File): File {
        folder.mkdirs()
        val stamp = LocalDateTime.now().format(STAMP)
        var file = File(folder, "Photo $stamp.png")
        var n = 2
        while (file.exists()) file = File(folder, "Photo $stamp ${n++}.png")
        check(ImageIO.write(image(), "png", file)) { "no PNG writer" }
        return file
    }

    companion object {
        private val STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd 'at' HH.mm.ss")

        /** Where photos of [device]'s camera go. */
        fun downloads(device: String): File =
            File(File(System.getProperty("user.home"), "Downloads"), device.replace(Regex("[/\\\\:]"), "-"))

        /** The picture in [frame]. */
        fun of(frame: VideoFrame): CameraPicture {
            val buffer = frame.buffer
            val width = buffer.width
            val height = buffer.height
            // libyuv's ARGB is B, G, R, A in memory, which reads as one little-endian ARGB int.
            val bytes = ByteArray(width * height * 4)
            VideoBufferConverter.convertFromI420(buffer, bytes, FourCC.ARGB)
            val pixels = IntArray(width * height)
            java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels)
            return CameraPicture(width, height, pixels)
        }
    }
}
