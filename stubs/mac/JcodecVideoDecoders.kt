/*
 * Stand-in for the Mac's ffmpeg picture decoder (stubs/), where no ffmpeg is on the machine: the
 * live H.264 stream (Annex B: parameter sets, then each frame's slices) is decoded in this process
 * with JCodec's H.264 decoder, each picture handed on as a bitmap at the stream's own size.
 */
package now.getlinked.stubs.mac

import java.awt.image.BufferedImage
import java.nio.ByteBuffer

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import org.jcodec.codecs.h264.H264Decoder
import org.jcodec.codecs.h264.H264Utils
import org.jcodec.codecs.h264.io.model.NALUnit
import org.jcodec.codecs.h264.io.model.NALUnitType
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.scale.ColorUtil

import now.getlinked.mac.screen.ports.VideoDecoder
import now.getlinked.mac.screen.ports.VideoDecoders

class JcodecVideoDecoders(private val log: (String) -> Unit = {}) : VideoDecoders {
    override fun start(
        width: Int,
        height: Int,
        window: Pair<Int, Int>?,
        onFrame: (ImageBitmap) -> Unit,
        onNeedKeyFrame: () -> Unit,
    ): VideoDecoder = object : VideoDecoder {
        private val decoder = H264Decoder()
        private val buffer = Picture.create((width + 15) / 16 * 16, (height + 15) / 16 * 16, ColorSpace.YUV420J).data
        private val toRgb = ColorUtil.getTransform(ColorSpace.YUV420J, ColorSpace.RGB)
        private var sets = false
        @Volatile private var closed = false

        override fun feed(bytes: ByteArray) {
            if (closed) return
            val slices = ArrayList<ByteBuffer>()
            for (unit in H264Utils.splitFrame(ByteBuffer.wrap(bytes))) {
                // The parameter sets are taken past their NAL header, the slices with it.
                val body = unit.duplicate()
                when (NALUnit.read(body).type) {
                    NALUnitType.SPS -> decoder.addSps(listOf(body))
                    NALUnitType.PPS -> decoder.addPps(listOf(body)).also { sets = true }
                    else -> slices += unit
                }
            }
            if (slices.isEmpty()) return
            if (!sets) return onNeedKeyFrame()
            val frame = runCatching { decoder.decodeFrameFromNals(slices, buffer) }
                .onFailure { log("Mirror: a frame did not decode: ${it.message}") }.getOrNull() ?: return onNeedKeyFrame()
            onFrame(image(frame))
        }

        private fun image(frame: Picture): ImageBitmap {
            val rgb = Picture.create(frame.width, frame.height, ColorSpace.RGB)
            toRgb.transform(frame, rgb)
            val w = minOf(width, frame.width)
            val h = minOf(height, frame.height)
            val data = rgb.getPlaneData(0)
            val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
            for (y in 0 until h) for (x in 0 until w) {
                val at = (y * frame.width + x) * 3
                image.setRGB(x, y, ((data[at] + 128) shl 16) or ((data[at + 1] + 128) shl 8) or (data[at + 2] + 128))
            }
            return image.toComposeImageBitmap()
        }

        override fun close() {
            closed = true
        }
    }
}
