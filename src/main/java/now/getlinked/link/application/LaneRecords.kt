/*
 * Lane framing rules shared by the sealer and the stream: record sizes and offsets, the 8-byte
 * connection preface, the HELLO body, and big-endian integer helpers. Writers and readers both
 * index the same layout of 4 length bytes, 1 type byte, then the body, so every offset here must
 * stay in step with the sealer's header handling.
 */
package now.getlinked.link.application

// A lane record after it's opened. `Data`'s `body` is a view into the caller's buffer — don't
// keep it past the next receive.
sealed interface LaneRecord {
    class Data(val item: Int, val body: ByteArray, val offset: Int, val size: Int) : LaneRecord
    class End(val total: Long) : LaneRecord
    data object Abort : LaneRecord
}

// The lane record: `u32`len, then `len` bytes of AEAD output (ciphertext‖tag) that opens to
// `type:u8 ‖ body`. `len` counts ciphertext + tag, so it's at least 17.
object LaneRecords {
    const val HELLO: Byte = 1
    const val DATA: Byte = 2
    const val END: Byte = 3
    const val ABORT: Byte = 4

    const val LENGTH_SIZE = 4
    const val TYPE_OFFSET = LENGTH_SIZE
    /**
     * The body starts at byte 5, after the 4 length bytes and the type byte.
     */
    const val BODY_OFFSET = TYPE_OFFSET + 1

    const val TAG = 16
    const val MIN_LENGTH = 1 + TAG
    const val MAX_BODY = 1 shl 20
    /**
     * With a 1 MiB body, MAX_LENGTH is 1048576 + 17 = 1048593, and BUFFER_SIZE adds the 4 header
     * bytes for 1048597, so one buffer always fits the largest record.
     */
    const val MAX_LENGTH = MAX_BODY + MIN_LENGTH
    const val BUFFER_SIZE = LENGTH_SIZE + MAX_LENGTH

    private val MAGIC = "LNK1".encodeToByteArray()
    const val PREFACE_SIZE = 8 // "LNK1" + u32 lane id

    fun preface(lane: Int): ByteArray = MAGIC + int_(lane)

    fun prefaceLane(preface: ByteArray): Int? {
        // Returns null on a wrong size or when the first 4 bytes aren't the magic; otherwise it
        // reads the lane id from bytes 4 to 7.
        if (preface.size != PREFACE_SIZE || !preface.copyOf(MAGIC.size).contentEquals(MAGIC)) return null
        return readInt(preface, MAGIC.size)
    }

    /**
     * The lane id is followed by the UTF-8 purpose with no length prefix, so the purpose is
     * everything after the first 4 bytes.
     */
    fun hello(lane: Int, purpose: String): ByteArray =
        int_(lane) + purpose.encodeToByteArray()

    // big-endian integers, bounds-free (the caller checks the buffer)
    fun int_(value: Int): ByteArray = ByteArray(4).also { writeInt(it, 0, value) }
    fun writeInt(buffer: ByteArray, at: Int, value: Int) {
        // Writes the most significant byte first, so 0x01020304 becomes 01 02 03 04.
        for (i in 0 until 4) buffer[at + i] = (value ushr (24 - 8 * i)).toByte()
    }

    fun readInt(buffer: ByteArray, at: Int): Int {
        var result = 0
        // Masking with 0xFF stops sign extension, so a byte of 0xFF adds 255, not -1.
        for (i in 0 until 4) result = (result shl 8) or (buffer[at + i].toInt() and 0xFF)
        return result
    }

    fun writeLong(buffer: ByteArray, at: Int, value: Long) {
        for (i in 0 until 8) buffer[at + i] = (value ushr (56 - 8 * i)).toByte()
    }

    fun readLong(buffer: ByteArray, at: Int): Long {
        var result = 0L
        for (i in 0 until 8) result = (result shl 8) or (buffer[at + i].toLong() and 0xFF)
        return result
    }

    fun writeShort(buffer: ByteArray, at: Int, value: Int) {
        // Only the low 16 bits are kept; anything higher is dropped.
        buffer[at] = (value ushr 8).toByte()
        buffer[at + 1] = value.toByte()
    }

    /**
     * The result is unsigned, from 0 to 65535.
     */
    fun readShort(buffer: ByteArray, at: Int): Int =
        ((buffer[at].toInt() and 0xFF) shl 8) or (buffer[at + 1].toInt() and 0xFF)
}
