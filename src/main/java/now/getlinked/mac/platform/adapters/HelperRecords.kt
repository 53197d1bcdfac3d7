/*
 * Builds length-prefixed records and writes them to a helper's stream, one record per call.
 */
package now.getlinked.mac.platform.adapters

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.nio.ByteBuffer

/**
 * The framing spoken to the helpers: a kind byte, a big-endian payload length, then the payload.
 */
internal object HelperRecords {
    /**
     * Each of these is sent as the record's single kind byte.
     */
    const val VIDEO = 1
    const val SIZE = 2
    const val PREVIEW_ON = 3
    const val PREVIEW_OFF = 4

    /**
     * The header is 5 bytes: one kind byte followed by a four-byte length.
     */
    private const val HEADER = Byte.SIZE_BYTES + Int.SIZE_BYTES

    /** Width and height as two big-endian integers. */
    fun size(width: Int, height: Int): ByteArray = ByteBuffer.allocate(Int.SIZE_BYTES * 2)
        .putInt(width)
        .putInt(height)
        .array()

    /**
     * Starts the feed: the UTF-8 path of the file, a zero byte, then the size.
     */
    fun previewOn(
        file: File,
        width: Int,
        height: Int,
    ): ByteArray = file.path.toByteArray(Charsets.UTF_8) +
            0.toByte() +
            size(width, height)

    /**
     * `ByteBuffer` is big-endian by default, which gives the big-endian length. For example,
     * record(PREVIEW_OFF) is the 5 bytes 04 00 00 00 00, and record(SIZE, size(1280, 720)) is 13
     * bytes.
     */
    fun record(kind: Int, payload: ByteArray = EMPTY): ByteArray = ByteBuffer
        .allocate(HEADER + payload.size)
        .put(kind.toByte())
        .putInt(payload.size)
        .put(payload)
        .array()

    /** Writes one record and flushes. */
    @Throws(IOException::class)
    fun write(out: OutputStream, kind: Int, payload: ByteArray = EMPTY) {
        out.write(record(kind, payload))
        // Flushing hands the record to the helper at once instead of leaving it in a buffer.
        out.flush()
    }

    /**
     * This shared zero-length default produces a header-only record whose length field is 0.
     */
    private val EMPTY = ByteArray(0)
}
