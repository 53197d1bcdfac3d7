/*
 * Cuts an FLV byte stream into VideoFrame pieces: the file header with its first previous-tag-size
 * field, then each tag with its trailing size field. feed appends every chunk to a carried buffer
 * and walks it as a state machine from Header to Tags, keeping any partial tail for the next call.
 * A bad header size, an unknown tag type or an oversized tag hands the rest over unparsed and
 * switches to Raw until a chunk begins with the signature.
 */
package now.getlinked.display.domain

import now.getlinked.link.domain.VideoFrame

/**
 * Splits an incoming FLV byte stream into its header and whole tags. Once the
 * bytes stop looking like FLV, everything is passed on unparsed until a new
 * FLV signature starts a chunk.
 */
internal class FlvTags {
    /**
     * Persists across feed calls; Raw is entered only through raw.
     */
    private var mode = Mode.Header
    /**
     * Holds only bytes not yet returned, starting where the next header or tag begins.
     */
    private var buffer = ByteArray(0)

    /**
     * Returns every complete header and tag found so far; an incomplete tail
     * is kept and completed by later calls.
     */
    fun feed(bytes: ByteArray): List<VideoFrame> {
        if (bytes.isEmpty()) return emptyList()

        // Resuming needs all three signature bytes at the chunk's start; raw already emptied the
        // buffer, so parsing restarts on this chunk alone.
        if (mode == Mode.Raw) {
            if (!startsWithSignature(bytes, bytes.size)) {
                return listOf(VideoFrame.of(bytes, VideoFrame.Kind.Essential))
            }
            mode = Mode.Header
        }

        buffer += bytes

        val frames = mutableListOf<VideoFrame>()
        var at = 0

        loop@ while (true) {
            val left = buffer.size - at

            when (mode) {
                Mode.Header -> {
                    // With fewer than three bytes left only the available prefix is compared, so a
                    // tail like "FL" waits for more; with nothing left the check passes and the
                    // size test below ends the loop.
                    if (!couldBeSignature(at, left)) {
                        raw(at, frames)
                        return frames
                    }
                    if (left < HEADER) break@loop

                    // Bytes 5 to 8 hold the big-endian header size; a set top bit makes it
                    // negative, which the range check rejects.
                    val offset = int32(at + 5)

                    if (offset < HEADER || offset > MAX_HEADER) {
                        raw(at, frames)
                        return frames
                    }

                    // The header is returned with the four-byte size field after it, so an offset
                    // of 9 gives end = at + 13.
                    val end = at + offset + PREVIOUS_SIZE
                    if (left < end - at) break@loop

                    frames += VideoFrame.of(buffer.copyOfRange(at, end), VideoFrame.Kind.Essential)
                    at = end
                    mode = Mode.Tags
                }

                Mode.Tags -> {
                    /** A new signature between tags starts another header. */
                    if (left >= SIGNATURE.size && startsWithSignature(buffer, at, SIGNATURE.size)) {
                        mode = Mode.Header
                        continue@loop
                    }
                    if (left < TAG_HEADER) break@loop

                    /** Only the low five bits of the first byte are the tag type. */
                    val type = buffer[at].toInt() and 0x1f
                    val size = int24(at + 1)

                    // Types 8, 9 and 18 are FLV audio, video and script data.
                    if (type !in TAG_TYPES || size > MAX_TAG) {
                        raw(at, frames)
                        return frames
                    }

                    // A 100-byte payload spans 11 + 100 + 4 = 115 bytes from at, and the tag is
                    // returned only once all of them have arrived.
                    val end = at + TAG_HEADER + size + PREVIOUS_SIZE
                    if (left < end - at) break@loop

                    val kind = if (type == TAG_VIDEO) {
                        val body = at + TAG_HEADER
                        kindOf(body, size)
                    } else {
                        VideoFrame.Kind.Essential
                    }

                    frames += VideoFrame.of(buffer.copyOfRange(at, end), kind)
                    at = end
                }

                /** Raw mode is handled before the loop and never entered inside it. */
                Mode.Raw -> error("raw bytes never wait")
            }
        }

        // Offsets restart at zero on the next call.
        buffer = buffer.copyOfRange(at, buffer.size)
        return frames
    }

    /**
     * Returns everything from at as one essential frame after any tags already parsed in this
     * call, then empties the buffer.
     */
    private fun raw(at: Int, frames: MutableList<VideoFrame>) {
        if (at < buffer.size) {
            frames += VideoFrame.of(buffer.copyOfRange(at, buffer.size), VideoFrame.Kind.Essential)
        }
        buffer = ByteArray(0)
        mode = Mode.Raw
    }

    private fun couldBeSignature(at: Int, left: Int): Boolean =
        startsWithSignature(buffer, at, minOf(left, SIGNATURE.size))

    private fun startsWithSignature(bytes: ByteArray, count: Int): Boolean =
        count >= SIGNATURE.size && startsWithSignature(bytes, 0, SIGNATURE.size)

    private fun startsWithSignature(bytes: ByteArray, at: Int, count: Int): Boolean =
        (0 until count).all { bytes[at + it] == SIGNATURE[it] }

    /** Video tags with coded frames are key or delta frames; all others are essential. */
    private fun kindOf(body: Int, size: Int): VideoFrame.Kind {
        if (size == 0) return VideoFrame.Kind.Essential

        // Bits 4 to 6 hold the frame type, and bit 7 marks the extended header with a packet type
        // in the low nibble; legacy bodies need the NALU packet type in byte two. So 0x17 0x01
        // gives Key, 0x27 0x01 gives Delta, and 0x91 gives Key through the extended path.
        val first = buffer[body].toInt() and 0xff
        val frameType = (first ushr 4) and 0x7
        val codedFrames = if (first and 0x80 != 0) {
            first and 0x0f == EX_CODED_FRAMES || first and 0x0f == EX_CODED_FRAMES_X
        } else if (size > 1) {
            buffer[body + 1].toInt() == AVC_NALU
        } else {
            // A one-byte legacy body counts as coded.
            true
        }

        if (!codedFrames) return VideoFrame.Kind.Essential
        return if (frameType == KEY_FRAME) VideoFrame.Kind.Key else VideoFrame.Kind.Delta
    }

    private fun int24(at: Int): Int =
        (buffer[at].toInt() and 0xff shl 16) or
            (buffer[at + 1].toInt() and 0xff shl 8) or
            (buffer[at + 2].toInt() and 0xff)

    private fun int32(at: Int): Int =
        (buffer[at].toInt() and 0xff shl 24) or int24(at + 1)

    private enum class Mode { Header, Tags, Raw }

    companion object {
        private val SIGNATURE = byteArrayOf('F'.code.toByte(), 'L'.code.toByte(), 'V'.code.toByte())

        /** Smallest and largest accepted header size. */
        private const val HEADER = 9
        private const val MAX_HEADER = 64

        private const val PREVIOUS_SIZE = 4
        private const val TAG_HEADER = 11

        private const val TAG_VIDEO = 9
        private val TAG_TYPES = setOf(8, 9, 18)

        /** Largest accepted tag payload size. */
        private const val MAX_TAG = 8 * 1024 * 1024

        private const val KEY_FRAME = 1
        private const val AVC_NALU = 1
        private const val EX_CODED_FRAMES = 0x1
        private const val EX_CODED_FRAMES_X = 0x3

        /**
         * Whether the frame starts with the FLV signature and declares a
         * plausible header size.
         */
        fun isHeader(frame: ByteArray): Boolean {
            // This size check guarantees that bytes 5 to 8 exist.
            if (frame.size < HEADER) return false
            if (!(0 until SIGNATURE.size).all { frame[it] == SIGNATURE[it] }) return false
            val offset = (frame[5].toInt() and 0xff shl 24) or
                (frame[6].toInt() and 0xff shl 16) or
                (frame[7].toInt() and 0xff shl 8) or
                (frame[8].toInt() and 0xff)
            return offset in HEADER..MAX_HEADER
        }
    }
}
