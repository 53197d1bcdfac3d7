/*
 * Supplies a fixed-size file whose bytes come from a xorshift generator, with read and readInto
 * drawing from one shared state and one remaining-byte count.
 */
package now.getlinked.share.application

import now.getlinked.share.ports.Outgoing

/**
 * [size] bytes of incompressible pseudo-random data, generated as they are read rather than
 * stored anywhere.
 */
class TestDataFile(override val size: Long, override val name: String = "Link test data.bin") : Outgoing.File {
    override val mime = "application/octet-stream"

    private var left = size
    private var state = SEED

    override fun read(max: Int): ByteArray {
        // Clamps to the bytes left: with size 10, read(4) three times yields 4, 4 and 2 bytes,
        // then an empty array.
        val count = minOf(left, max.toLong()).toInt()
        if (count <= 0) return ByteArray(0)
        return ByteArray(count).also { fill(it, 0, count) }
    }

    override fun readInto(buffer: ByteArray, offset: Int, length: Int): Int {
        val count = minOf(left, length.toLong()).toInt()
        if (count <= 0) return 0
        fill(buffer, offset, count)
        return count
    }

    // Xorshift generator: one step per byte, keeping the low byte.
    private fun fill(out: ByteArray, offset: Int, count: Int) {
        var s = state
        for (i in offset until offset + count) {
            s = s xor (s shl 13)
            s = s xor (s ushr 7)
            s = s xor (s shl 17)
            out[i] = s.toByte()
        }
        // Saving the state makes successive reads continue one sequence, while a new instance
        // restarts it from SEED.
        state = s
        left -= count
    }

    override fun close() {}

    private companion object {
        const val SEED = 0x2545F4914F6CDD1DL
    }
}
