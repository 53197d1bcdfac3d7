/*
 * Stand-in for the Mac's capture helper (LinkCapture: a virtual display for the device, captured and
 * encoded to H.264, written as FLV on its stdout), where there is none: the display is a plain
 * picture of the asked size (one solid colour, the size and the time), encoded with JCodec's H.264
 * encoder and written as the helper writes it, an FLV stream, which the project's FlvTags cuts into
 * frames as it cuts the helper's output. It takes what the helper takes on its stdin: a key frame,
 * the bitrate and the frame rate. Asked for sound, it sends a plain one too: a quiet 440 Hz tone as
 * 16-bit signed little-endian PCM at the format it reports (16 kHz, mono), a tenth of a second a piece.
 */
package now.getlinked.stubs.mac

import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import kotlin.concurrent.thread
import now.getlinked.display.domain.FlvTags
import now.getlinked.link.application.VideoGate
import now.getlinked.link.domain.VideoFrame
import now.getlinked.remote.domain.AudioFormat
import now.getlinked.remote.ports.ScreenSource
import org.jcodec.codecs.h264.H264Encoder
import org.jcodec.codecs.h264.encode.H264FixedRateControl
import org.jcodec.common.model.ColorSpace
import org.jcodec.common.model.Picture
import org.jcodec.scale.ColorUtil

class PlainScreenSource(private val label: String = "Extended display") : ScreenSource {
    @Volatile private var running: Thread? = null
    @Volatile private var keyAsked = true
    @Volatile private var kbps = 0
    @Volatile private var rate = 1

    override fun start(
        display: Int, maxWidth: Int, maxHeight: Int, fps: Int, bitrateKbps: Int, audio: Boolean,
        frames: (VideoFrame) -> Unit, sound: (ByteArray) -> Unit, ended: (Boolean) -> Unit, room: () -> Boolean,
    ): ScreenSource.Started? {
        stop()
        // The encoder works in whole macroblocks.
        val width = maxWidth / 16 * 16
        val height = maxHeight / 16 * 16
        if (width <= 0 || height <= 0) return null
        rate = fps.coerceIn(1, MAX_FPS)
        kbps = bitrateKbps
        keyAsked = true
        // Started once it is the running one: its loop runs only while it is.
        val capture = thread(start = false, name = "Link capture stand-in", isDaemon = true) {
            val failed = runCatching { capture(width, height, frames, room) }.isFailure
            // A stopped or replaced capture reports nothing, as the helper's reader does.
            if (failed && running === Thread.currentThread()) ended(true)
        }.also { running = it }
        capture.start()
        if (!audio) return ScreenSource.Started(width, height)
        thread(name = "Link sound stand-in", isDaemon = true) { tone(capture, sound) }
        return ScreenSource.Started(width, height, SOUND)
    }

    /** The sound while [capture] runs: a quiet tone in [SOUND]'s PCM, one piece every [PIECE_MS]. */
    private fun tone(capture: Thread, sound: (ByteArray) -> Unit) {
        val samples = SOUND.sampleRate * PIECE_MS / 1000
        var n = 0L
        while (running === capture) {
            val piece = ByteArray(samples * 2)
            for (i in 0 until samples) {
                val v = (Math.sin(2 * Math.PI * TONE_HZ * n++ / SOUND.sampleRate) * TONE_LEVEL).toInt()
                piece[2 * i] = v.toByte()
                piece[2 * i + 1] = (v shr 8).toByte()
            }
            sound(piece)
            Thread.sleep(PIECE_MS.toLong())
        }
    }

    override fun keyframe() {
        keyAsked = true
    }

    override fun bitrate(kbps: Int) {
        this.kbps = kbps
    }

    override fun fps(fps: Int) {
        rate = fps.coerceIn(1, MAX_FPS)
    }

    /** No clock here to stamp with. */
    override fun clock(answered: (Long?) -> Unit) = answered(null)

    override fun stop() {
        running = null
    }

    private fun capture(width: Int, height: Int, frames: (VideoFrame) -> Unit, room: () -> Boolean) {
        val me = Thread.currentThread()
        val tags = FlvTags()
        val toYuv = ColorUtil.getTransform(ColorSpace.RGB, ColorSpace.YUV420J)
        val out = ByteBuffer.allocate(width * height * 3)
        var encodedAt = kbps
        var encoder = encoder(width, height)
        val began = System.currentTimeMillis()
        tags.feed(FLV_HEADER).forEach(frames)
        while (running === me) {
            VideoGate.holdForRoom(room) { Thread.sleep(it) }
            if (encodedAt != kbps) {
                encodedAt = kbps
                encoder = encoder(width, height)
                keyAsked = true
            }
            val yuv = Picture.create(width, height, ColorSpace.YUV420J)
            toYuv.transform(picture(width, height), yuv)
            out.clear()
            val key = keyAsked
            keyAsked = false
            val units = nalUnits(if (key) encoder.encodeIDRFrame(yuv, out) else encoder.encodeFrame(yuv, out).data)
            val ms = System.currentTimeMillis() - began
            val stream = ByteArrayOutputStream()
            val sps = units.firstOrNull { it.type == SPS }
            val pps = units.firstOrNull { it.type == PPS }
            if (sps != null && pps != null) stream.write(tag(ms, sequenceHeader(sps, pps)))
            val slices = units.filter { it.type != SPS && it.type != PPS }
            if (slices.isNotEmpty()) stream.write(tag(ms, coded(slices, key)))
            if (running !== me) break
            tags.feed(stream.toByteArray()).forEach(frames)
            Thread.sleep(1000L / rate)
        }
    }

    private fun encoder(width: Int, height: Int): H264Encoder {
        val macroblocks = (width / 16) * (height / 16)
        val bits = (kbps * 1000 / rate / macroblocks).coerceIn(MIN_BITS_PER_MB, MAX_BITS_PER_MB)
        return H264Encoder(H264FixedRateControl(bits)).apply { keyInterval = rate * KEY_SECONDS }
    }

    /** The display: one solid colour, with what it is, its size and the time. */
    private fun picture(width: Int, height: Int): Picture {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color(0x2E, 0x7D, 0x32)
        g.fillRect(0, 0, width, height)
        g.color = Color.WHITE
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 32)
        g.drawString(LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")), 32, 96)
        g.font = Font(Font.SANS_SERIF, Font.PLAIN, 22)
        g.drawString("$label ${width}×$height", 32, 140)
        g.dispose()
        return now.getlinked.stubs.phone.jcodecPicture(image, width, height)
    }

    private class Nal(val bytes: ByteArray) {
        val type: Int get() = bytes[0].toInt() and 0x1F
    }

    /** The encoder's Annex B output as its NAL units, start codes cut off. */
    private fun nalUnits(buffer: ByteBuffer): List<Nal> {
        val bytes = ByteArray(buffer.remaining()).also { buffer.duplicate().get(it) }
        val starts = (0..bytes.size - 3).filter { bytes[it].toInt() == 0 && bytes[it + 1].toInt() == 0 && bytes[it + 2].toInt() == 1 }
        return starts.mapIndexedNotNull { n, at ->
            var end = if (n + 1 < starts.size) starts[n + 1] else bytes.size
            // A 4-byte start code's leading zero belongs to the next one.
            if (n + 1 < starts.size && bytes[end - 1].toInt() == 0) end--
            bytes.copyOfRange(at + 3, end).takeIf { it.isNotEmpty() }?.let(::Nal)
        }
    }

    /** An AVC sequence header: the decoder configuration record with one SPS and one PPS. */
    private fun sequenceHeader(sps: Nal, pps: Nal): ByteArray = ByteArrayOutputStream().apply {
        write(byteArrayOf(0x17, 0x00, 0, 0, 0))
        write(byteArrayOf(1, sps.bytes[1], sps.bytes[2], sps.bytes[3], 0xFF.toByte(), 0xE1.toByte()))
        write(size16(sps.bytes.size)); write(sps.bytes)
        write(1); write(size16(pps.bytes.size)); write(pps.bytes)
    }.toByteArray()

    /** A coded frame: its slices, each behind a four-byte length. */
    private fun coded(slices: List<Nal>, key: Boolean): ByteArray = ByteArrayOutputStream().apply {
        write(byteArrayOf(if (key) 0x17 else 0x27, 0x01, 0, 0, 0))
        slices.forEach { write(size32(it.bytes.size)); write(it.bytes) }
    }.toByteArray()

    /** A video tag with its trailing previous-tag-size. */
    private fun tag(ms: Long, body: ByteArray): ByteArray = ByteArrayOutputStream().apply {
        write(VIDEO_TAG)
        write(size32(body.size).copyOfRange(1, 4))
        write(size32(ms.toInt() and 0xFFFFFF).copyOfRange(1, 4))
        write(ms.toInt() ushr 24 and 0xFF)
        write(byteArrayOf(0, 0, 0))
        write(body)
        write(size32(TAG_HEADER + body.size))
    }.toByteArray()

    private fun size16(n: Int) = byteArrayOf((n ushr 8).toByte(), n.toByte())

    private fun size32(n: Int) = byteArrayOf((n ushr 24).toByte(), (n ushr 16).toByte(), (n ushr 8).toByte(), n.toByte())

    private companion object {
        const val MAX_FPS = 5
        const val KEY_SECONDS = 2
        const val MIN_BITS_PER_MB = 64
        const val MAX_BITS_PER_MB = 1024
        const val SPS = 7
        const val PPS = 8
        const val VIDEO_TAG = 9
        const val TAG_HEADER = 11
        const val PIECE_MS = 100
        const val TONE_HZ = 440
        const val TONE_LEVEL = 2000
        val SOUND = AudioFormat(16_000, 1)
        /** "FLV", version 1, video only, a 9-byte header, then the first previous-tag-size. */
        val FLV_HEADER = byteArrayOf(0x46, 0x4C, 0x56, 1, 1, 0, 0, 0, 9, 0, 0, 0, 0)
    }
}
