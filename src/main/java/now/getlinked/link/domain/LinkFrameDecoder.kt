/*
 * Reassembles LinkFrame frames (4-byte big-endian length, then payload) from data-channel messages
 * that may split or join them. A length beyond LinkFrame.MAX_PAYLOAD throws.
 */
package now.getlinked.link.domain

class LinkFrameDecoder {
    private var buffer = ByteArray(0)

    /** Adds [bytes] and returns the payloads of every frame now complete, in order. */
    fun append(bytes: ByteArray): List<ByteArray> {
        buffer += bytes
        val out = mutableListOf<ByteArray>()
        var at = 0
        while (buffer.size - at >= LinkFrame.HEADER) {
            val length = ((buffer[at].toInt() and 0xff) shl 24) or ((buffer[at + 1].toInt() and 0xff) shl 16) or
                ((buffer[at + 2].toInt() and 0xff) shl 8) or (buffer[at + 3].toInt() and 0xff)
            if (length < 0 || length > LinkFrame.MAX_PAYLOAD) throw LinkException("frame of $length bytes is too long")
            if (buffer.size - at - LinkFrame.HEADER < length) break
            out += buffer.copyOfRange(at + LinkFrame.HEADER, at + LinkFrame.HEADER + length)
            at += LinkFrame.HEADER + length
        }
        if (at > 0) buffer = buffer.copyOfRange(at, buffer.size)
        return out
    }
}
