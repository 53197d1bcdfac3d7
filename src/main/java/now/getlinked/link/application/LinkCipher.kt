/*
 * Turns a channel number and body into one authenticated ciphertext and back, handing the
 * cryptography to a NoiseCipher. seal and sealFrame share sealAt and differ only in whether four
 * leading bytes are left for the length prefix; open reverses seal's layout.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.ChannelFrame
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkFrame
import now.getlinked.link.ports.LinkCrypto

/**
 * Seals and opens channel frames with a [NoiseCipher].
 *
 * A sealed frame is the channel tag followed by the body, encrypted together,
 * then the authentication tag. [seal] returns the bare payload, [sealFrame] the
 * length-prefixed frame, and [open] reads a bare payload back.
 */
class LinkCipher(private val cipher: NoiseCipher) {

    /** Wraps a [NoiseCipher] built from [crypto] and [key]. */
    constructor(crypto: LinkCrypto, key: ByteArray) : this(NoiseCipher(crypto, key))

    /**
     * Seals [body] as channel [channel], returning the bare ciphertext payload.
     */
    fun seal(channel: ChannelId, body: ByteArray): ByteArray = sealAt(channel, body, at = 0)

    /** Seals [body] as channel [channel], returning the ciphertext behind a
     *  length prefix filled in by [LinkFrame.putLength]. */
    fun sealFrame(channel: ChannelId, body: ByteArray): ByteArray {
        val out = sealAt(channel, body, at = 4)
        LinkFrame.putLength(out)
        return out
    }

    private fun sealAt(channel: ChannelId, body: ByteArray, at: Int): ByteArray {
        // The channel tag is encrypted together with the body, so it is
        // authenticated with it.
        val out = ByteArray(at + 1 + body.size + TAG)
        // Layout is channel byte, body, then TAG spare bytes: a 3-byte body makes seal return 1 +
        // 3 + 16 = 20 bytes and sealFrame 24.
        out[at] = channel.value.toByte()
        body.copyInto(out, at + 1)
        // Only the channel byte and body form the range passed in, starting after any prefix, with
        // empty associated data.
        cipher.encryptInto(EMPTY, out, at, 1 + body.size)
        return out
    }

    /**
     * Opens a bare channel payload — [LinkCipher.seal]'s output. A torn or
     * tampered payload throws.
     */
    fun open(payload: ByteArray): ChannelFrame {
        // Anything under 17 bytes cannot hold a channel byte and a tag, so it is rejected before
        // decryption.
        if (payload.size < MIN_PAYLOAD) throw LinkException.DecryptFailed()
        val plain = cipher.decryptInto(EMPTY, payload, 0, payload.size)
        // Channel and body are read from payload itself after decryptInto, whose result serves as
        // the body's end index.
        return ChannelFrame(
            channel = ChannelId(payload[0].toInt() and 0xff),
            body = payload.copyOfRange(1, plain),
        )
    }

    private companion object {
        val EMPTY = ByteArray(0)
        const val TAG = 16

        /** Channel byte plus the authentication tag, even for an empty body. */
        const val MIN_PAYLOAD = 1 + TAG
    }
}
