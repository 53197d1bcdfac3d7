/*
 * Cuts the sound helper's ADTS stream into whole AAC frames: bytes arrive in any chunks, each
 * frame is handed on once all of it has come, and bytes before a sync word are skipped.
 */
package now.getlinked.mac.remote.adapters

import java.io.ByteArrayOutputStream

/** The ADTS frames in a stream fed in pieces. */
internal class AdtsFrames {
    private var pending = ByteArray(0)

    /** The frames [chunk] completes, each with its header. */
    fun feed(chunk: ByteArray): List<ByteArray> {
        val data = ByteArrayOutputStream(pending.size + chunk.size).apply { write(pending); write(chunk) }.toByteArray()
        val frames = mutableListOf<ByteArray>()
        var at = 0
        while (data.size - at >= HEADER) {
            // The sync word is twelve set bits.
            if (data[at].toInt() and 0xFF != 0xFF || data[at + 1].toInt() and 0xF0 != 0xF0) {
                at++
                continue
            }
            // The frame's length, header included, is 13 bits across bytes 3 to 5.
            val length = (data[at + 3].toInt() and 0x03 shl 11) or
                (data[at + 4].toInt() and 0xFF shl 3) or
                (data[at + 5].toInt() and 0xE0 ushr 5)
            if (length < HEADER) {
                at++
                continue
            }
            if (data.size - at < length) break
            frames += data.copyOfRange(at, at + length)
            at += length
        }
        pending = data.copyOfRange(at, data.size)
        return frames
    }

    private companion object {
        const val HEADER = 7
    }
}
