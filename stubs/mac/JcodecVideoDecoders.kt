/*
 * Stand-in for the Mac's ffmpeg picture decoder (stubs/), where no ffmpeg is on the machine: the
 * live H.264 stream (Annex B: parameter sets, then each frame's slices) is decoded in this process
 * with JCodec's H.264 decoder, each picture handed on as a bitmap at the stream's own size. The
 * webcam's decoder (a phone's camera as this Mac's webcam) is the same one, each picture handed
 * on as BGRA bytes, turned as the camera says it is turned.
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

import now.getlinked.mac.camera.ports.CameraDecoder
import now.getlinked.mac.camera.ports.CameraDecoders
import now.getlinked.mac.camera.ports.CameraFrame
import now.getlinked.mac.screen.ports.VideoDecoder
import now.getlinked.mac.screen.ports.VideoDecoders

class JcodecVideoDecoders(private val log: (String) -> Unit = {}) : VideoDecoders, CameraDecoders {
    override fun start(
        width: Int,
        height: Int,
        window: Pair<Int, Int>?,
        onFrame: (ImageBitmap) -> Unit,
        onNeedKeyFrame: () -> Unit,
    ): VideoDecoder = decoding(width, height, onNeedKeyFrame) { onFrame(image(it, width, height)) }

    override fun start(
        rotation: Int,
        width: Int,
        height: Int,
        onFailed: (String) -> Unit,
        onBehind: () -> Unit,
        onFrame: (CameraFrame) -> Unit,
    ): CameraDecoder {
        val decoder = decoding(width, height, onBehind) { onFrame(bgra(it, width, height, rotation)) }
        return object : CameraDecoder {
            override fun feed(bytes: ByteArray) = decoder.feed(bytes)
            override fun close() = decoder.close()
        }
    }

    /** A decoder of the stream that hands each RGB picture to [picture], or asks for a key frame. */
    private fun decoding(width: Int, height: Int, onNeedKeyFrame: () -> Unit, picture: (Picture) -> Unit): VideoDecoder = object : VideoDecoder {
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
            val rgb = Picture.create(frame.width, frame.height, ColorSpace.RGB)
            toRgb.transform(frame, rgb)
            picture(rgb)
        }

        override fun close() {
            closed = true
        }
    }

    private fun image(rgb: Picture, width: Int, height: Int): ImageBitmap {
        val w = minOf(width, rgb.width)
        val h = minOf(height, rgb.height)
        val data = rgb.getPlaneData(0)
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_RGB)
        for (y in 0 until h) for (x in 0 until w) {
            val at = (y * rgb.width + x) * 3
            image.setRGB(x, y, ((data[at] + 128) shl 16) or ((data[at + 1] + 128) shl 8) or (data[at + 2] + 128))
        }
        return image.toComposeImageBitmap()
    }

    /** The picture as BGRA rows, turned clockwise by [rotation] degrees (a multiple of 90). */
    private fun bgra(rgb: Picture, width: Int, height: Int, rotation: Int): CameraFrame {
        val w = minOf(width, rgb.width)
        val h = minOf(height, rgb.height)
        val data = rgb.getPlaneData(0)
        val turns = Math.floorMod(rotation / 90, 4)
        val (outW, outH) = if (turns % 2 == 1) h to w else w to h
        val out = ByteArray(outW * outH * 4)
        for (y in 0 until h) for (x in 0 until w) {
            val at = (y * rgb.width + x) * 3
            val (tx, ty) = when (turns) {
                1 -> (h - 1 - y) to x
                2 -> (w - 1 - x) to (h - 1 - y)
                3 -> y to (w - 1 - x)
                else -> x to y
            }
            val to = (ty * outW + tx) * 4
            out[to] = (data[at + 2] + 128).toByte()
            out[to + 1] = (data[at + 1] + 128).toByte()
            out[to + 2] = (data[at] + 128).toByte()
            out[to + 3] = -1
        }
        return CameraFrame(outW, outH, out)
    }
}
