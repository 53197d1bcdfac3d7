/*
 * Opens a lane's records strictly in the order they were sealed. length validates the 4-byte
 * header, and open decrypts what follows in place. The header serves as associated data, and a
 * nonce's last 8 bytes count records from 0, so skipping or reordering a record makes every later
 * one fail.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.LinkException
import now.getlinked.link.ports.LinkCrypto

/**
 * Reads a lane's records, opening in place.
 */
class LaneOpener(
    private val crypto: LinkCrypto,
    private val key: ByteArray,
) {
    private var counter = 0L
    private val nonce = ByteArray(12)
    private val ad = ByteArray(4)

    /** A record's length, read from its header and checked against its bounds. */
    fun length(buffer: ByteArray): Int {
        val length = LaneRecords.readInt(buffer, 0)
        // The accepted range runs from 17 to 1048593 inclusive.
        if (length !in 17 until 1048594) {
            throw LaneException("a record of $length bytes is out of bounds")
        }
        return length
    }

    /** Decrypts a record in place; answers with how many of its bytes are the chunk. */
    fun open(buffer: ByteArray, length: Int): Int {
        if (LaneRecords.readInt(buffer, 0) != length) throw LaneException("a record's length changed")
        System.arraycopy(buffer, 0, ad, 0, ad.size)
        // The counter advances even if decryption then fails.
        LaneRecords.writeLong(nonce, 4, counter++)
        val end = try {
            crypto.openInto(key, nonce, buffer, 4, length, ad)
        } catch (e: LinkException.DecryptFailed) {
            throw LaneException("a record failed to decrypt")
        }
        // The last byte that openInto reports is excluded, so an end of 20 yields a 19-byte chunk.
        return end - 1
    }
}
