/*
 * Builds length-prefixed frames: encode reserves the header, copies the payload after it, then
 * putLength fills the header from the array size.
 */
package now.getlinked.link.domain

/**
 * Stream framing: a 4-byte **big-endian** length prefix, then that many bytes of payload.
 */
object LinkFrame {
    const val MAX_BODY = 1_048_575

    const val MAX_PAYLOAD = 1_048_592

    const val HEADER = 4

    fun encode(payload: ByteArray): ByteArray {
        val frame = ByteArray(HEADER + payload.size)
        payload.copyInto(frame, HEADER)
        putLength(frame)
        return frame
    }

    /**
     * Writes the big-endian length prefix into `frame[0..4)`, leaving the payload already placed at
     * `frame[4...)` untouched.
     */
    fun putLength(frame: ByteArray) {
        val length = frame.size - HEADER
        // Each shift moves one byte of the length down and toByte keeps its low eight bits; a
        // 300-byte payload gives 0, 0, 1, 44.
        frame[0] = (length ushr 24).toByte()
        frame[1] = (length ushr 16).toByte()
        frame[2] = (length ushr 8).toByte()
        frame[3] = length.toByte()
    }
}
