/*
 * Seals a signal for one peer. The static X25519 keys of the two devices give one shared secret;
 * each direction has its own key from it. Layout: version u8 ‖ counter u64 ‖ send time u64 (both
 * big-endian) ‖ AES-GCM(JSON of the signal). The nonce is the counter (4 zero bytes ‖ counter),
 * and the header plus the sender's and receiver's public keys are bound as additional data.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.Signal
import now.getlinked.link.domain.linkJson
import now.getlinked.link.ports.LinkCrypto

class SignalSeal(
    private val crypto: LinkCrypto,
    own: ByteArray,
    private val ownPublic: ByteArray,
    private val theirs: ByteArray,
) {
    /** An opened signal, with the counter and send time it was sealed under. */
    class Opened(val signal: Signal, val counter: Long, val timestampMs: Long)

    private val sendKey: ByteArray
    private val receiveKey: ByteArray

    init {
        val shared = crypto.x25519(own, theirs)
        sendKey = crypto.hmacSha256(shared, LABEL + ownPublic + theirs)
        receiveKey = crypto.hmacSha256(shared, LABEL + theirs + ownPublic)
    }

    fun seal(signal: Signal, counter: Long, atMs: Long): ByteArray {
        val header = byteArrayOf(VERSION) + long(counter) + long(atMs)
        val plain = linkJson.encodeToString(Signal.serializer(), signal).encodeToByteArray()
        return header + crypto.seal(sendKey, nonce(counter), plain, header + ownPublic + theirs)
    }

    /** Opens [sealed]; throws [LinkException.DecryptFailed] when it is not a signal sealed for this pair. */
    fun open(sealed: ByteArray): Opened {
        if (sealed.size < HEADER + TAG || sealed[0] != VERSION) throw LinkException.DecryptFailed()
        val header = sealed.copyOf(HEADER)
        val counter = long(sealed, 1)
        val at = long(sealed, 9)
        val plain = crypto.open(receiveKey, nonce(counter), sealed.copyOfRange(HEADER, sealed.size), header + theirs + ownPublic)
        val signal = runCatching { linkJson.decodeFromString(Signal.serializer(), plain.decodeToString()) }
            .getOrElse { throw LinkException.DecryptFailed() }
        return Opened(signal, counter, at)
    }

    private fun nonce(counter: Long): ByteArray = ByteArray(4) + long(counter)

    private companion object {
        const val VERSION: Byte = 1
        const val HEADER = 17
        const val TAG = 16
        val LABEL = "link signal v1".encodeToByteArray()

        fun long(value: Long): ByteArray = ByteArray(8) { (value ushr (56 - 8 * it)).toByte() }

        fun long(bytes: ByteArray, at: Int): Long = (at until at + 8).fold(0L) { v, i -> (v shl 8) or (bytes[i].toLong() and 0xff) }
    }
}
