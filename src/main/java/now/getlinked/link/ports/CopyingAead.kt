/*
 * Binds one fixed key to a LinkCrypto, so LinkAead callers pass only a nonce, a buffer range and
 * associated data. Sealing goes straight through to crypto, while opening first rejects any length
 * under 16 by throwing DecryptFailed.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.LinkException

/**
 * A [LinkAead] that hands every call to [crypto] with one fixed [key].
 */
internal class CopyingAead(private val crypto: LinkCrypto, private val key: ByteArray) : LinkAead {
    override fun sealInto(nonce: ByteArray, buffer: ByteArray, offset: Int, length: Int, ad: ByteArray): Int =
        crypto.sealInto(key, nonce, buffer, offset, length, ad)

    override fun openInto(nonce: ByteArray, buffer: ByteArray, offset: Int, length: Int, ad: ByteArray): Int {
        // Shorter than an authentication tag: nothing to open.
        if (length < 16) throw LinkException.DecryptFailed()
        // Reached only when length is at least 16; the result is whatever crypto's openInto
        // returns for the same key.
        return crypto.openInto(key, nonce, buffer, offset, length, ad)
    }
}
