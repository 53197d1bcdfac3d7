/*
 * Encrypts and decrypts with a single AEAD key, and derives each nonce from a counter that
 * advances after every call that succeeds. Both the buffer methods and the array methods share one
 * counter, so the two sides must make their calls in the same order. Until a key is set, every
 * method hands its input back unchanged.
 */
package now.getlinked.link.application

import now.getlinked.link.ports.LinkAead
import now.getlinked.link.ports.LinkCrypto

/**
 * One AEAD key with an incrementing nonce; data passes through unchanged while no key
 * has been set.
 */
class NoiseCipher(private val crypto: LinkCrypto, private var key: ByteArray? = null) {
    /**
     * Nonce value for the next call; initializeKey resets it to 0.
     */
    private var nonceCounter: Long = 0
    /**
     * Cached AEAD for the current key, built on first use by keyed.
     */
    private var aead: LinkAead? = null

    val hasKey: Boolean
        get() = key != null

    /**
     * Call this before the first encryption; keying again restarts the nonce at 0 and drops the
     * cached AEAD.
     */
    fun initializeKey(key: ByteArray?) {
        this.key = key
        this.aead = null
        this.nonceCounter = 0
    }

    /** Seals [length] plaintext bytes at [offset]; a passthrough while no key is set. */
    fun encryptInto(ad: ByteArray, buffer: ByteArray, offset: Int, length: Int): Int {
        // With no key the bytes are not touched, and the returned length equals the input length.
        val current = key ?: return length
        val nonce = nonce()
        // The counter advances only if sealing returns normally, so a throw leaves the nonce
        // unused.
        return keyed(current)
            .sealInto(nonce, buffer, offset, length, ad)
            .also { nonceCounter++ }
    }

    fun decryptInto(ad: ByteArray, buffer: ByteArray, offset: Int, length: Int): Int {
        val current = key ?: return length
        val nonce = nonce()
        // A failed open throws before the increment, so the same nonce is tried on the next
        // message.
        return keyed(current)
            .openInto(nonce, buffer, offset, length, ad)
            .also { nonceCounter++ }
    }

    /** The AEAD for [key], built once per keying and reused; [initializeKey] clears it. */
    private fun keyed(key: ByteArray): LinkAead =
        aead ?: crypto.aead(key).also { aead = it }

    fun encryptWithAd(ad: ByteArray, plaintext: ByteArray): ByteArray {
        val current = key ?: return plaintext
        // Uses crypto.seal directly rather than the cached AEAD, but draws from the same counter.
        return crypto.seal(current, nonce(), plaintext, ad).also { nonceCounter++ }
    }

    fun decryptWithAd(ad: ByteArray, ciphertext: ByteArray): ByteArray {
        val current = key ?: return ciphertext
        return crypto.open(current, nonce(), ciphertext, ad).also { nonceCounter++ }
    }

    /** 12-byte nonce: four zero bytes, then the counter big-endian. */
    private fun nonce(): ByteArray {
        // The value -1 is never used as a nonce, so encryption stops there instead of wrapping.
        check(nonceCounter != -1L) { "nonce exhausted" }
        // For example, with counter 1, bytes 0 to 10 are zero and byte 11 is 1.
        return ByteArray(12).also { nonce ->
            for (i in 0 until 8) nonce[4 + i] = (nonceCounter ushr (56 - 8 * i)).toByte()
        }
    }
}
