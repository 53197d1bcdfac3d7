/*
 * Incoming chunks accumulate in a byte buffer that feed scans from the front. It consumes the FLV
 * file header and whole tags, and leaves an incomplete tail for the next call. Each video tag body
 * goes through tag, which applies the keyframe gate, then video. video reads the legacy or
 * extended header, splits length-prefixed NAL units and attaches the parameter sets that setConfig
 * built from the latest sequence header. codec, lengthSize, config and configPending carry over
 * between tags, so a sequence header must arrive before the frames that depend on it.
 */
package now.getlinked.display.domain

/**
 * Cuts an FLV byte stream into whole video frames for the decoder, dropping the
 * rest. After a gap — bytes that don't frame as tags, or tags with no header
 * before them — nothing plays until the next keyframe, and [onGap] is called
 * once for the gap.
 */
class FlvFrames(
    private val onGap: () -> Unit = {},
) {
    // Bytes not yet consumed; after each feed, only the tail past the last whole header or tag
    // remains here.
    private var buffer = ByteArray(0)
    private var started = false
    // Set after a gap: video tags are dropped until a keyframe or sequence start.
    private var needKeyframe = false
    private var codec = VideoCodec.H264
    // Width in bytes of each NAL length prefix: 4 until a config record sets it.
    private var lengthSize = 4
    private var config: ByteArray? = null
    // True from a sequence header until the next frame is built, so the parameter sets ride on
    // exactly one frame.
    private var configPending = false

    /** Appends [bytes] and returns every frame they complete, in order. */
    fun feed(bytes: ByteArray): List<VideoAccessUnit> {
        if (bytes.isEmpty()) return emptyList()
        buffer += bytes
        val frames = ArrayList<VideoAccessUnit>()
        var at = 0
        // Scans for the FLV header and whole tags; bytes that frame as neither
        // are stepped over one at a time.
        while (true) {
            val left = buffer.size - at
            if (left >= SIGNATURE.size && isSignature(at)) {
                // Too few bytes to read the offset yet: wait for the next feed.
                if (left < HEADER) break
                // The header's data-offset field sits at byte 5; adding the four-byte
                // previous-tag-size gives the bytes to skip. A standard offset of 9 gives 13, the
                // smallest accepted.
                val whole = int32(at + PREVIOUS_SIZE + 1) + PREVIOUS_SIZE
                if (whole !in HEADER + PREVIOUS_SIZE..MAX_HEADER) {
                    // Not a header we'd accept: step one byte and keep scanning.
                    at += 1
                    continue
                }
                if (left < whole) break
                at += whole
                started = true
                continue
            }
            // Every tag needs its 11-byte header before the type, size and stream id can be read.
            if (left < TAG_HEADER) break

            if (!started) {
                // Tags with no header before them: the stream was joined mid-way.
                started = true
                skipToKeyframe()
            }
            // Tag layout: type at 0, body size at 1–3, timestamp at 4–6, its high byte at 7, and a
            // stream id at 8–10 that must be zero.
            val type = buffer[at].toInt() and 0xFF
            val size = int24(at + 1)
            val streamIdZero =
                buffer[at + 8] == ZERO && buffer[at + 9] == ZERO && buffer[at + 10] == ZERO
            val plausible =
                size <= MAX_TAG && (type == TAG_AUDIO || type == TAG_VIDEO || type == TAG_SCRIPT)
            // Stepping a single byte lets the scan find the next real tag boundary after corrupt
            // data.
            if (!plausible || !streamIdZero) {
                at += 1
                skipToKeyframe()
                continue
            }
            val total = TAG_HEADER + size + PREVIOUS_SIZE
            if (left < total) break
            // The trailing previous-tag-size must equal header plus body; a 100-byte body needs
            // 111 here.
            if (int32(at + TAG_HEADER + size) != TAG_HEADER + size) {
                at += 1
                skipToKeyframe()
                continue
            }
            if (type == TAG_VIDEO && size > 0) {
                // The 24-bit timestamp gets byte 7 as its top bits. Bytes 00 00 10 with 01 give
                // 0x01000010, that is 16,777,232 ms.
                val time = (int24(at + 4).toLong() and 0xFFFFFF) or
                    ((buffer[at + 7].toLong() and 0xFF) shl 24)
                tag(buffer.copyOfRange(at + TAG_HEADER, at + TAG_HEADER + size), time)
                    ?.let(frames::add)
            }
            at += total
        }
        buffer = buffer.copyOfRange(at, buffer.size)
        return frames
    }

    /** Forgets everything. */
    fun reset() {
        // codec and lengthSize keep their last values; the next video tag and sequence header set
        // them again.
        buffer = ByteArray(0)
        started = false
        needKeyframe = false
        config = null
        configPending = false
    }

    /**
     * Bytes were lost in the middle of the stream: the next frame may start
     * anywhere, so nothing plays until a fresh keyframe.
     */
    private fun skipToKeyframe() {
        // Once set, later gaps add no calls, so [onGap] fires once per gap until a keyframe clears
        // it.
        if (needKeyframe) return
        needKeyframe = true
        onGap()
    }

    /** One video tag body as an access unit, or null if there is nothing to play. */
    private fun tag(body: ByteArray, ms: Long): VideoAccessUnit? {
        // Sequence headers pass the gate so their config is captured, but they do not clear it.
        if (needKeyframe && !isSequenceStart(body)) {
            // Only a keyframe reopens the gate.
            if ((body[0].toInt() ushr 4) and 0x07 != KEY_FRAME) return null
            needKeyframe = false
        }
        return try {
            video(body, ms)
        } catch (e: Throwable) {
            // A malformed body is dropped rather than stopping the stream.
            null
        }
    }

    private fun isSequenceStart(body: ByteArray): Boolean {
        val first = body[0].toInt() and 0xFF
        // For extended headers the low nibble is the packet type; for legacy ones, byte 1 is the
        // packet type and 0 means a sequence header.
        return if (first and 0x80 != 0) first and 0x0F == EX_SEQUENCE_START
        else body.size > 1 && body[1] == ZERO
    }

    private fun video(body: ByteArray, ms: Long): VideoAccessUnit? {
        var at: Int
        val avcPacket: Int
        val first = body[0].toInt() and 0xFF
        if (first and 0x80 != 0) {
            // ExVideoTagHeader: the low nibble is a packet type, not a codec;
            // the codec follows as a FourCC.
            var packet = first and 0x0F
            at = 1
            // ModEx blocks carry data this decoder ignores: skip them, then read
            // the real packet type.
            while (packet == EX_MOD_EX) {
                // The stored length is one less than the real one, so 0x02 means 3 bytes. 0xFF
                // signals that a 16-bit length, again minus one, follows.
                var length = (body[at++].toInt() and 0xFF) + 1
                if (length == 256) {
                    length = (((body[at].toInt() and 0xFF) shl 8) or
                        (body[at + 1].toInt() and 0xFF)) + 1
                    at += 2
                }
                at += length
                packet = body[at++].toInt() and 0x0F
            }
            // Multitrack packets are not played.
            if (packet == EX_MULTITRACK) return null
            codec = when (body.decodeToString(at, at + 4, throwOnInvalidSequence = false)) {
                "hvc1" -> VideoCodec.Hevc
                "avc1" -> VideoCodec.H264
                else -> return null // A codec this decoder can't name.
            }
            at += 4
            // Extended packet types map onto the legacy numbering, 0 for config and 1 for frames,
            // so one path below serves both forms.
            avcPacket = when (packet) {
                EX_SEQUENCE_START -> 0
                EX_CODED_FRAMES -> {
                    at += 3 // the composition time
                    1
                }
                EX_CODED_FRAMES_X -> 1 // Coded frames, no composition time field.
                else -> return null
            }
        } else {
            when (first and 0x0F) {
                CODEC_AVC -> codec = VideoCodec.H264
                CODEC_HEVC_LEGACY -> codec = VideoCodec.Hevc
                else -> return null
            }
            avcPacket = body[1].toInt() and 0xFF
            // Byte 0 is frame type and codec, byte 1 the packet type, and bytes 2–4 the
            // composition time.
            at = 5 // Past the packet type and the composition time.
        }
        when (avcPacket) {
            0 -> {
                setConfig(body, at)
                return null // Header units are not frames.
            }
            1 -> Unit // Coded frames follow.
            else -> return null
        }

        val nals = ArrayList<ByteArray>()
        // Each NAL carries a big-endian length prefix of lengthSize bytes. With 4, the bytes 00 00
        // 00 05 announce a 5-byte unit. A zero or overrunning length ends the split, and the rest
        // is discarded.
        while (at + lengthSize <= body.size) {
            var size = 0
            repeat(lengthSize) {
                size = (size shl 8) or (body[at++].toInt() and 0xFF)
            }
            if (size <= 0 || at + size > body.size) break
            nals.add(body.copyOfRange(at, at + size))
            at += size
        }
        if (nals.isEmpty()) return null
        val withConfig = if (configPending) config else null
        configPending = false
        // The timestamp is the tag's own; the composition time is skipped, not added.
        return VideoAccessUnit(AnnexB.withStartCodes(nals), withConfig, codec, ms)
    }

    /**
     * Rebuilds Annex B parameter sets from the config record; they go out with
     * the next frame.
     */
    private fun setConfig(body: ByteArray, start: Int) {
        // Index errors from a truncated record end in tag's catch, which drops that body.
        val nals = ArrayList<ByteArray>()
        var at = start
        fun nal() {
            val size = ((body[at].toInt() and 0xFF) shl 8) or (body[at + 1].toInt() and 0xFF)
            nals.add(body.copyOfRange(at + 2, at + 2 + size))
            at += 2 + size
        }
        if (codec == VideoCodec.Hevc) {
            // HEVC record: the low two bits of byte 21 hold the length size minus one, and byte 22
            // counts the NAL arrays. Each array has a type byte, a 16-bit count and
            // 16-bit-length-prefixed units.
            lengthSize = (body[at + 21].toInt() and 0x03) + 1
            at += 22
            repeat(body[at++].toInt() and 0xFF) {
                at += 1 // the NAL unit's type byte
                val count = ((body[at].toInt() and 0xFF) shl 8) or (body[at + 1].toInt() and 0xFF)
                at += 2
                repeat(count) { nal() }
            }
        } else {
            // AVC record: the low two bits of byte 4 hold the length size minus one. Next comes a
            // 5-bit SPS count with its units, then a byte count of PPS units.
            lengthSize = (body[at + 4].toInt() and 0x03) + 1
            at += 5
            repeat(body[at++].toInt() and 0x1F) { nal() }
            repeat(body[at++].toInt() and 0xFF) { nal() }
        }
        config = AnnexB.withStartCodes(nals)
        configPending = true
    }

    private fun isSignature(at: Int): Boolean =
        SIGNATURE.indices.all { buffer[at + it] == SIGNATURE[it] }

    // Big-endian read from the buffer, not from a tag body.
    private fun int24(at: Int): Int =
        ((buffer[at].toInt() and 0xFF) shl 16) or
            ((buffer[at + 1].toInt() and 0xFF) shl 8) or
            (buffer[at + 2].toInt() and 0xFF)

    private fun int32(at: Int): Int =
        ((buffer[at].toInt() and 0xFF) shl 24) or int24(at + 1)

    private companion object {
        const val ZERO = 0.toByte()
        val SIGNATURE = byteArrayOf('F'.code.toByte(), 'L'.code.toByte(), 'V'.code.toByte())
        const val HEADER = 9
        // Caps the header's data offset so a corrupt value cannot stall the scan waiting for
        // bytes.
        const val MAX_HEADER = 64
        const val PREVIOUS_SIZE = 4
        const val TAG_HEADER = 11
        const val MAX_TAG = 4 * 1024 * 1024

        const val TAG_AUDIO = 8
        const val TAG_VIDEO = 9
        const val TAG_SCRIPT = 18

        const val KEY_FRAME = 1
        const val CODEC_AVC = 7

        // The legacy codec id taken as HEVC.
        const val CODEC_HEVC_LEGACY = 12

        const val EX_SEQUENCE_START = 0
        const val EX_CODED_FRAMES = 1
        const val EX_CODED_FRAMES_X = 3
        const val EX_MULTITRACK = 6
        const val EX_MOD_EX = 7
    }
}
