/*
 * Encrypts lane records in place with one direction's key, numbering every record it seals. Each
 * instance keeps its own counter, so one sealer must serve the whole life of a key.
 */
package now.getlinked.link.application

import now.getlinked.link.ports.LinkCrypto

// Seals records, nonce counter = the frame number: record `n` seals with counter `n`. `ad` is
// the `u32`len header.
class LaneSealer(private val crypto: LinkCrypto, private val key: ByteArray) {
    private var counter = 0L
    /**
     * Bytes 0 to 3 of the nonce are never written and stay zero; bytes 4 to 11 carry the counter
     * in big-endian order.
     */
    private val nonce = ByteArray(12)
    private val ad = ByteArray(LaneRecords.LENGTH_SIZE)

    // Seals `type:body` into `buffer` (4 header bytes free before, the tag room after `body`).
    // Returns the total bytes to write: 4 + the `len` it writes in the header.
    fun seal(buffer: ByteArray, type: Byte, bodyLength: Int): Int {
        require(bodyLength in 0..LaneRecords.MAX_BODY) { "a lane record's body is at most ${LaneRecords.MAX_BODY / 1024 / 1024} MiB" }
        // For a 10-byte body, length is 1 + 10 + 16 = 27 and the call returns 31.
        val length = 1 + bodyLength + LaneRecords.TAG
        LaneRecords.writeInt(ad, 0, length)
        // The header goes out in the clear but is also the associated data, so changing the length
        // on the wire breaks the tag.
        ad.copyInto(buffer, 0)
        buffer[LaneRecords.TYPE_OFFSET] = type
        // The counter is post-incremented, so the first record uses 0; a new sealer on the same
        // key would repeat nonces.
        LaneRecords.writeLong(nonce, 4, counter++)
        // Encrypts the type byte and body from TYPE_OFFSET, which needs TAG free bytes after the
        // body for the tag.
        val sealed = crypto.sealInto(key, nonce, buffer, LaneRecords.TYPE_OFFSET,
            1 + bodyLength, ad)
        check(sealed == length) { "sealed $sealed bytes, not $length" }
        return LaneRecords.LENGTH_SIZE + length
    }
}
