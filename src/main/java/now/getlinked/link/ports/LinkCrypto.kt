/*
 * Declares the primitives the link relies on: SHA-256, HMAC-SHA256, X25519 key derivation and
 * agreement, authenticated seal and open with associated data, and random bytes. The key-bound and
 * in-place variants have defaults built on seal and open. An implementation therefore needs only
 * the core methods and may override the rest.
 */
package now.getlinked.link.ports

import kotlin.collections.copyInto
import kotlin.collections.copyOfRange

/** Crypto the link needs. */
interface LinkCrypto {
    fun sha256(data: ByteArray): ByteArray
    fun hmacSha256(key: ByteArray, data: ByteArray): ByteArray
    fun x25519PublicKey(privateKey: ByteArray): ByteArray
    fun x25519(privateKey: ByteArray, publicKey: ByteArray): ByteArray
    /** Seal [plaintext] with [key]+[nonce], authenticating [ad]. */
    fun seal(key: ByteArray, nonce: ByteArray, plaintext: ByteArray, ad: ByteArray = ByteArray(0)): ByteArray
    /** Open [sealed] with [key]+[nonce], authenticating [ad]. */
    fun open(key: ByteArray, nonce: ByteArray, sealed: ByteArray, ad: ByteArray = ByteArray(0)): ByteArray
    fun randomBytes(count: Int): ByteArray

    /** An AEAD bound to [key]. The default delegates to [seal]/[open] through [CopyingAead]. */
    fun aead(key: ByteArray): now.getlinked.link.ports.LinkAead = CopyingAead(this, key)

    /** Seal `buffer[offset, offset+length)` in place with [key]+[nonce]; returns the sealed length.
     *  [ad] is authenticated, not encrypted. Default copies via [seal]. */
    fun sealInto(key: ByteArray, nonce: ByteArray, buffer: ByteArray, offset: Int, length: Int, ad: ByteArray): Int {
        // The slice is copied out first, so seal never reads the buffer it overwrites; copyInto
        // throws if the sealed bytes, which include the tag, run past the buffer's end.
        val sealed = seal(key, nonce, buffer.copyOfRange(offset, offset + length), ad)
        sealed.copyInto(buffer, offset)
        return sealed.size
    }

    /** Open `buffer[offset, offset+length)` in place with [key]+[nonce]; returns the plaintext
     *  length. Default copies via [open]. */
    fun openInto(key: ByteArray, nonce: ByteArray, buffer: ByteArray, offset: Int, length: Int, ad: ByteArray): Int {
        // The buffer is written only after open returns, so a failing open leaves it unchanged;
        // bytes past the returned plaintext length keep their sealed contents.
        val opened = open(key, nonce, buffer.copyOfRange(offset, offset + length), ad)
        opened.copyInto(buffer, offset)
        return opened.size
    }

    /** Load what the crypto needs ahead of first use. No-op by default. */
    fun prepareLanes() = Unit
}
