/*
 * Converts H.264 and HEVC NAL units between Annex B start-code form and four-byte big-endian
 * length-prefixed form, and classifies units by the type in their first header byte. units and
 * withStartCodes round-trip parameter sets; lengthPrefixed and fromLengthPrefixed switch between
 * container and stream layouts. The start-code probes near the end read only H.264 types, the low
 * five bits, whatever codec the bytes carry.
 */
package now.getlinked.display.domain

/**
 * Annex B byte-stream helpers for H.264 and HEVC NAL units.
 */
object AnnexB {
    /** Length of a four-byte start code or length prefix. */
    const val LENGTH = 4

    const val H264_SLICE = 1
    const val H264_IDR = 5
    const val H264_SPS = 7
    const val H264_PPS = 8
    const val H264_DELIMITER = 9
    const val HEVC_VPS = 32
    const val HEVC_SPS = 33
    const val HEVC_PPS = 34
    const val HEVC_DELIMITER = 35

    /** HEVC IRAP NAL unit types (BLA, IDR, CRA). */
    val HEVC_IRAP = 16..21

    /**
     * Adds four-byte start codes to a list of NAL units.
     */
    fun withStartCodes(units: List<ByteArray>): ByteArray {
        // The new array is zero-filled, so writing 1 in each fourth byte alone forms 00 00 00 01.
        // Example: units of 3 and 2 bytes give 13 bytes with codes at offsets 0 and 7.
        val out = ByteArray(units.sumOf { it.size + LENGTH })
        var at = 0
        for (unit in units) {
            out[at + LENGTH - 1] = 1
            unit.copyInto(out, at + LENGTH)
            at += LENGTH + unit.size
        }
        return out
    }

    // === byte-level parsing ===

    /**
     * The NAL units in an Annex B byte run, without the start codes. Both the
     * three-byte and the four-byte form start a unit.
     */
    fun units(bytes: ByteArray): List<ByteArray> {
        val units = ArrayList<ByteArray>()
        val zero = 0.toByte()
        var start = -1
        var at = 0
        while (at + 2 < bytes.size) {
            val third = bytes[at + 2].toInt() and 0xff
            when {
                // No start code can cover a byte above 1, so skip past it.
                third > 1 -> at += 3
                third == 1 && bytes[at] == zero && bytes[at + 1] == zero -> {
                    // The previous unit ends where this start code begins; unit trims the trailing
                    // zeros.
                    if (start >= 0) unit(bytes, start, at)?.let(units::add)
                    start = at + 3
                    at += 3
                }
                else -> at++
            }
        }
        // The last unit runs to the end of input; bytes before the first start code are never
        // returned.
        if (start >= 0) unit(bytes, start, bytes.size)?.let(units::add)
        return units
    }

    private fun unit(bytes: ByteArray, start: Int, end: Int): ByteArray? {
        // A four-byte start code donates its leading zero to the run before it.
        var last = end
        // Example: 67 AA 00 followed by 00 00 01 yields 67 AA, the zero belonging to the four-byte
        // code. A run of only zeros gives null and is left out.
        while (last > start && bytes[last - 1].toInt() == 0) last--
        return if (last > start) bytes.copyOfRange(start, last) else null
    }

    /** The access unit as the platform containers carry it: each unit length-prefixed. */
    fun lengthPrefixed(units: List<ByteArray>): ByteArray {
        val out = ByteArray(units.sumOf { it.size + LENGTH })
        var at = 0
        for (unit in units) {
            // Lengths are big-endian; a 300-byte unit gets the prefix 00 00 01 2C.
            out[at] = (unit.size ushr 24).toByte()
            out[at + 1] = (unit.size ushr 16).toByte()
            out[at + 2] = (unit.size ushr 8).toByte()
            out[at + 3] = unit.size.toByte()
            unit.copyInto(out, at + LENGTH)
            at += LENGTH + unit.size
        }
        return out
    }

    /**
     * Converts lengths to start codes on one copy of the sample, without
     * allocating per NAL unit. Stops at the first invalid length.
     */
    fun fromLengthPrefixed(sample: ByteArray): ByteArray {
        // Converting in place works because a start code and a length prefix are both four bytes,
        // so unit offsets never move.
        val out = sample.copyOf()
        var read = 0
        while (read + LENGTH <= sample.size) {
            val length = ((sample[read].toInt() and 0xff) shl 24) or
                    ((sample[read + 1].toInt() and 0xff) shl 16) or
                    ((sample[read + 2].toInt() and 0xff) shl 8) or
                    (sample[read + 3].toInt() and 0xff)
            // A zero, negative (top bit set) or overrunning length ends the walk.
            if (length <= 0 || read + LENGTH + length > sample.size) break
            out[read] = 0
            out[read + 1] = 0
            out[read + 2] = 0
            out[read + 3] = 1
            read += LENGTH + length
        }
        // Only the converted prefix is kept. Example: a 10-byte sample with one 4-byte unit and 2
        // stray bytes returns 8 bytes.
        return out.copyOf(read)
    }

    private const val ZERO: Byte = 0

    /** NAL unit type from the first header byte; meaning differs across AVC/HEVC. */
    fun type(codec: VideoCodec, unit: ByteArray): Int {
        val header = unit.firstOrNull()?.toInt() ?: return -1
        // An empty unit gives -1, which matches no type. Example: header 0x40 is HEVC type 32,
        // 0x67 is H.264 type 7.
        return if (codec == VideoCodec.Hevc) (header ushr 1) and 0b111111 else header and 0b11111
    }

    fun isParameterSet(codec: VideoCodec, unit: ByteArray): Boolean {
        val type = type(codec, unit)
        return if (codec == VideoCodec.Hevc) type in HEVC_VPS..HEVC_PPS else type == H264_SPS || type == H264_PPS
    }

    fun isKey(codec: VideoCodec, unit: ByteArray): Boolean {
        val type = type(codec, unit)
        return if (codec == VideoCodec.Hevc) type in HEVC_IRAP else type == H264_IDR
    }

    fun isSlice(codec: VideoCodec, unit: ByteArray): Boolean {
        val type = type(codec, unit)
        return if (codec == VideoCodec.Hevc) type in 0..31 else type in 1..5
    }

    /** True when these Annex B bytes begin with a start code. */
    fun startsUnit(bytes: ByteArray): Boolean =
        startCodeEnd(bytes, 0) >= 0

    /** True when the first H.264 unit after the leading start code is an SPS. */
    fun startsParameterSets(bytes: ByteArray): Boolean {
        val at = startCodeEnd(bytes, 0)
        return at >= 0 && at < bytes.size && (bytes[at].toInt() and 0x1f) == H264_SPS
    }

    /** True when an H.264 IDR or SPS comes before the first non-IDR slice. */
    fun startsKeyFrame(bytes: ByteArray): Boolean {
        var at = startCodeEnd(bytes, 0)
        // Other types, such as a delimiter, are passed over; when no further start code exists at
        // becomes -1, the loop ends and the result is false.
        while (at in 0 until bytes.size) {
            when (bytes[at].toInt() and 0x1f) {
                H264_SLICE -> return false
                H264_IDR, H264_SPS -> return true
                else -> at = nextStartCodeEnd(bytes, at + 1)
            }
        }
        return false
    }

    private fun startCodeEnd(bytes: ByteArray, from: Int): Int {
        // Only a code beginning exactly at from counts; the result is the index just after it, or
        // -1.
        if (from + 3 < bytes.size && bytes[from] == ZERO && bytes[from + 1] == ZERO && bytes[from + 2] == ZERO &&
            bytes[from + 3].toInt() == 1
        ) {
            return from + 4
        }
        if (from + 2 < bytes.size && bytes[from] == ZERO && bytes[from + 1] == ZERO && bytes[from + 2].toInt() == 1) {
            return from + 3
        }
        return -1
    }

    private fun nextStartCodeEnd(bytes: ByteArray, from: Int): Int {
        // Only the three-byte pattern is searched; a four-byte code is matched one byte later at
        // its 00 00 01, giving the same end. The range is empty when from passes size - 3.
        for (index in from..bytes.size - 3) {
            if (bytes[index] == ZERO && bytes[index + 1] == ZERO && bytes[index + 2].toInt() == 1) {
                return index + 3
            }
        }
        return -1
    }
}
