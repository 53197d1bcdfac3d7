/*
 * Converts a chunked FLV byte stream carrying H.264 into Annex B buffers. `feed` appends each
 * chunk and walks the buffer, skipping the FLV header. Each tag is validated by its type, zero
 * stream id, size cap and trailing previous-tag-size. Video bodies are passed to `tag`, which
 * keeps back non-keyframes after a gap, then to `video`, which parses both the classic and the
 * extended header. `config` stores the NAL length size from a sequence header, which all later
 * frames are read with, along with the SPS/PPS. `reset` clears the buffer and sync state but keeps
 * `lengthSize` and `parameterSets`.
 */
package now.getlinked.mac.remote.adapters

import java.io.ByteArrayOutputStream

/**
 * FLV tags to Annex B.
 *
 * An FLV stream is a signature and tags; its video is H.264 in AVC framing: every NAL unit is
 * prefixed with its length and the parameter sets arrive inside the sequence header. The output
 * is Annex B: start codes between NAL units.
 *
 * Bytes arrive in arbitrary chunks, so this is an incremental parser: whatever is not a whole
 * tag yet stays in the buffer until the next chunk.
 */
class FlvAnnexB(
    // Called when the stream loses sync; video tags are then dropped until a keyframe.
    private val onGap: () -> Unit = {},
) {
    // Holds only the bytes not yet parsed, and is trimmed at the end of every `feed`.
    private var buffer = ByteArray(0)
    // When data begins with a tag rather than a header, the stream was joined mid-way, and that
    // counts as a gap.
    private var started = false

    // Set after a gap: video tags are dropped until a keyframe or a sequence header.
    private var needKeyframe = false

    // AVC: the length prefix in front of every NAL unit (1 to 4 bytes, from the sequence header).
    private var lengthSize = 4

    // The last config in Annex B (the SPS/PPS).
    var parameterSets: ByteArray? = null
        private set

    // Returns one Annex B buffer per video tag or sequence header, in stream order.
    fun feed(bytes: ByteArray): List<ByteArray> {
        if (bytes.isEmpty()) return emptyList()
        buffer += bytes
        val out = ArrayList<ByteArray>()
        var at = 0
        // `return@run` stops scanning when more bytes are needed, while still reaching the trim
        // below.
        run {
            while (true) {
                val left = buffer.size - at
                if (left < SIGNATURE.size || !isSignature(at)) {
                    if (left < TAG_HEADER) return@run
                    if (!started) {
                        started = true
                        skipToKeyframe()
                    }
                    val type = buffer[at].toInt() and 0xff
                    val size = int24(at + 1)
                    // The stream id of a real tag is always zero.
                    val clean = buffer[at + 8] == ZERO && buffer[at + 9] == ZERO && buffer[at + 10] == ZERO
                    // Any mismatch resynchronises by stepping a single byte forward and trying
                    // again.
                    if ((type != TAG_AUDIO && type != TAG_VIDEO && type != TAG_SCRIPT) || !clean || size > MAX_TAG) {
                        at++
                        skipToKeyframe()
                        continue
                    }
                    // For a 100-byte body: 11 + 100 + 4 = 115 bytes.
                    val whole = TAG_HEADER + size + PREVIOUS_SIZE
                    if (left < whole) return@run
                    // The real test that this is a tag: the previous-tag-size after it must match.
                    if (int32(at + TAG_HEADER + size) != size + TAG_HEADER) {
                        at++
                        skipToKeyframe()
                        continue
                    }
                    // Audio, script and empty video tags are consumed without output.
                    if (type == TAG_VIDEO && size > 0) tag(buffer.copyOfRange(at + TAG_HEADER, at + TAG_HEADER + size), out)
                    at += whole
                    continue
                }
                // Wait for the whole FLV header before skipping it.
                if (left < HEADER + PREVIOUS_SIZE) return@run
                // `DataOffset` sits at bytes 5 to 8; adding the 4-byte PreviousTagSize0 turns the
                // usual 9 into 13.
                val whole = int32(at + 5) + 4
                // An "FLV" inside the data with a bogus offset is stepped over; a high-bit offset
                // reads negative and is rejected here too.
                if (whole < HEADER + PREVIOUS_SIZE || whole > MAX_HEADER) {
                    at++
                    continue
                }
                if (left < whole) return@run
                at += whole
                // A header means a clean start, so no gap is reported.
                started = true
            }
        }
        buffer = buffer.copyOfRange(at, buffer.size)
        return out
    }

    // `lengthSize` and `parameterSets` survive, so frames can follow without a new sequence
    // header.
    fun reset() {
        buffer = ByteArray(0)
        started = false
        needKeyframe = false
    }

    // Once a candidate boundary is rejected, drop video until there is a new keyframe.
    private fun skipToKeyframe() {
        // Fires once per gap, not once per rejected byte.
        if (!needKeyframe) {
            needKeyframe = true
            onGap()
        }
    }

    private fun tag(body: ByteArray, out: ArrayList<ByteArray>) {
        val first = body[0].toInt() and 0xff
        // The packet type: 0 is the sequence header (the decoder's config), everything else
        // a bit of video.
        val sequenceStart = if ((first and 0x80) != 0) (first and 0xf) == EX_SEQUENCE_START else body.size > 1 && body[1] == ZERO
        // A sequence header passes through during a gap without ending it.
        if (needKeyframe && !sequenceStart) {
            // The frame type sits in bits 4-6: only a keyframe ends the gap.
            if (((first ushr 4) and 7) != KEY_FRAME) return
            needKeyframe = false
        }
        // A truncated body throws an index exception inside `video`; the tag is then dropped.
        runCatching { video(body, out) }
    }

    private fun video(body: ByteArray, out: ArrayList<ByteArray>) {
        val first = body[0].toInt() and 0xff
        val family: Int
        val sequenceStart: Boolean
        var p: Int
        if ((first and 0x80) != 0) {
            // Extended header (Enhanced RTMP): the codec has a fourcc instead of an id.
            family = first and 0xf
            p = 1
            var type = family
            // Each ModEx block has a one-byte size minus one, where 256 means a 16-bit size
            // follows, and is then followed by the real packet type.
            while (type == EX_MOD_EX) {
                var exSize = (body[p++].toInt() and 0xff) + 1
                if (exSize == 256) {
                    exSize = ((body[p].toInt() and 0xff) shl 8 or (body[p + 1].toInt() and 0xff)) + 1
                    p += 2
                }
                p += exSize
                type = body[p].toInt() and 0xf
                p++
            }
            // Multitrack packets and codecs other than AVC are not handled.
            if (type == EX_MULTITRACK || body.decodeToString(p, p + 4) != "avc1") return
            p += 4
            sequenceStart = type == EX_SEQUENCE_START
            if (!sequenceStart && type != EX_CODED_FRAMES && type != EX_CODED_FRAMES_X) return
            // Only CodedFrames carries a 3-byte composition time; CodedFramesX has none.
            if (type == EX_CODED_FRAMES) p += 3
        } else {
            family = first and 0xf
            if (family == CODEC_AVC) {
                sequenceStart = body[1] == ZERO
                // Packet types other than 0 (sequence header) and 1 (NAL units), such as end of
                // sequence, are dropped.
                if (body[1] != ZERO && body[1] != KEY_FRAME.toByte()) return
                // Skip the frame/codec byte, the packet type and the composition time (3 bytes).
                p = 5
            } else {
                return
            }
        }
        if (sequenceStart) {
            config(body, p, out)
            return
        }
        val frame = ArrayList<ByteArray>()
        // With `lengthSize` 4, the bytes 00 00 00 05 followed by five bytes make one unit.
        while (p + lengthSize <= body.size) {
            var length = 0
            for (i in 0 until lengthSize) length = (length shl 8) or (body[p++].toInt() and 0xff)
            // A zero or overrunning length ends the scan; the units read before it are still
            // emitted.
            if (length <= 0 || p + length > body.size) break
            frame += body.copyOfRange(p, p + length)
            p += length
        }
        if (frame.isNotEmpty()) out += withStartCodes(frame)
    }

    private fun config(body: ByteArray, start: Int, out: ArrayList<ByteArray>) {
        val units = ArrayList<ByteArray>()
        var p = start
        // `configurationVersion`, the AVCC profile / compatibility / level bytes, then the NAL
        // length size (low 2 bits of the byte after those - everything else is reserved ones)
        // followed by the SPS and PPS. Each parameter set gets its own start code.
        lengthSize = (body[p + 4].toInt() and 3) + 1
        p += 5
        fun u8() = body[p++].toInt() and 0xff
        fun u16(): Int {
            return (u8() shl 8) or u8()
        }
        fun nal() {
            val length = u16()
            units += body.copyOfRange(p, p + length)
            p += length
        }
        // The SPS count is the low 5 bits (0xE1 gives 1); the PPS count is the whole byte.
        repeat(u8() and 0x1f) { nal() }
        repeat(u8()) { nal() }
        val sets = withStartCodes(units)
        parameterSets = sets
        out += sets
    }

    private fun withStartCodes(units: List<ByteArray>): ByteArray {
        // The capacity is exact: each unit plus its 4-byte start code.
        val out = ByteArrayOutputStream(units.sumOf { it.size + START_CODE.size })
        for (unit in units) {
            out.write(START_CODE)
            out.write(unit)
        }
        return out.toByteArray()
    }

    // Callers check that at least three bytes remain before calling this.
    private fun isSignature(at: Int) = SIGNATURE.indices.all { buffer[at + it] == SIGNATURE[it] }

    private fun int24(at: Int) =
        (buffer[at].toInt() and 0xff shl 16) or (buffer[at + 1].toInt() and 0xff shl 8) or (buffer[at + 2].toInt() and 0xff)

    private fun int32(at: Int) = (buffer[at].toInt() and 0xff shl 24) or int24(at + 1)

    private companion object {
        const val ZERO: Byte = 0x000
        val SIGNATURE = byteArrayOf('F'.code.toByte(), 'L'.code.toByte(), 'V'.code.toByte())
        val START_CODE = byteArrayOf(0, 0, 0, 1)

        // The FLV header: signature, version, flags and the 4-byte `DataOffset`.
        const val HEADER = 9

        // A bound on `DataOffset` inside the FLV header: a bogus 32-bit value must not
        // make the parser wait for a huge read.
        const val MAX_HEADER = 64
        const val PREVIOUS_SIZE = 4
        // Type, 24-bit size, 32-bit timestamp and 24-bit stream id; the stream id sits at bytes 8
        // to 10.
        const val TAG_HEADER = 11

        // A cap keeps a corrupted size from growing the buffer without bound.
        const val MAX_TAG = 4 * 1024 * 1024
        const val TAG_AUDIO = 8
        const val TAG_VIDEO = 9
        const val TAG_SCRIPT = 18
        const val KEY_FRAME = 1
        const val CODEC_AVC = 7
        // Enhanced RTMP packet types, from the low nibble of the first byte.
        const val EX_SEQUENCE_START = 0
        const val EX_CODED_FRAMES = 1
        const val EX_CODED_FRAMES_X = 3
        const val EX_MULTITRACK = 6
        const val EX_MOD_EX = 7
    }
}
