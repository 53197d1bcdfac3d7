/*
 * Encrypts Deck and action JSON under a per-Deck content key, and wraps that content key for a
 * device pair, all through LinkCrypto's authenticated cipher. wrapKey derives the pair key, which
 * wrap and unwrap use, while seal and open use the content key itself. Every sealed string is
 * Base64 of a version byte, a fresh 12-byte nonce, then the cipher output. The associated data
 * binds the fingerprint, kind, id or device, and revision, so a body opened under any other values
 * fails.
 */
package now.getlinked.deck.application

import kotlin.io.encoding.Base64
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkException
import now.getlinked.link.ports.LinkCrypto

/**
 * Sealing and opening of Deck bytes.
 */
public class DeckCipher(
    private val crypto: LinkCrypto,
) {
    public companion object {
        /**
         * Leads every sealed body, where opened rejects any other first byte, and is also the
         * single input byte of the expand step in wrapKey.
         */
        public const val VERSION: Byte = 1

        /**
         * Hashed with SHA-256 to form the extract salt in wrapKey.
         */
        public const val WRAP_LABEL: String = "Link deck key v1"

        /** The kind bound into the associated data when a Deck is sealed. */
        public const val KIND_DECK: String = "deck"

        /** The kind bound into the associated data when an action is sealed. */
        public const val KIND_ACTION: String = "action"

        /**
         * KEY is the length of both content keys and x25519 static keys, and TAG is used only in
         * the minimum-length check in opened.
         */
        private const val KEY: Int = 32
        private const val NONCE: Int = 12
        private const val TAG: Int = 16
    }

    /** Fresh key for a new Deck. */
    public fun newKey(): ByteArray = crypto.randomBytes(KEY)

    // ---- Wrapping ------------------------------------------------------------------------

    /**
     * The key-wrapping key for a device pair, derived from the two static keys.
     *
     * Both sides reach the x25519 output in opposite roles and must end in the same place.
     */
    public fun wrapKey(ownPrivate: ByteArray, peerPublic: ByteArray): ByteArray {
        // Only the peer key's length is checked, and ownPrivate is passed through unchecked.
        require(peerPublic.size == KEY) { "static keys are $KEY bytes" }
        val shared = crypto.x25519(ownPrivate, peerPublic)
        // Extract with salt sha256(label), then expand with the single byte 1, which is
        // HKDF-SHA256 with empty info taking one 32-byte block.
        val salt = crypto.sha256(WRAP_LABEL.encodeToByteArray())
        val prk = crypto.hmacSha256(salt, shared)
        return crypto.hmacSha256(prk, byteArrayOf(VERSION))
    }

    /** A Deck's content key sealed under [wrapKey]. */
    public fun wrap(contentKey: ByteArray, wrapKey: ByteArray, mac: Fingerprint, device: String, keyRev: Long): String {
        // Sealing only 32-byte keys lets unwrap reject anything else after opening.
        require(contentKey.size == KEY) { "a content key is $KEY bytes" }
        return sealed(wrapKey, contentKey, keyAd(mac, device, keyRev))
    }

    /** Recover a content key from a wrapped one. Fails if it was tampered with or for another Deck. */
    public fun unwrap(wrapped: String, wrapKey: ByteArray, mac: Fingerprint, device: String, keyRev: Long): ByteArray {
        val key = opened(wrapKey, wrapped, keyAd(mac, device, keyRev))
        // An intact wrapped value of the wrong length is treated like a failed decryption.
        if (key.size != KEY) throw LinkException.DecryptFailed()
        return key
    }

    // ---- Deck and action contents --------------------------------------------------------

    /** Seal the plain JSON of a Deck or an action under its content key. */
    public fun seal(contentKey: ByteArray, mac: Fingerprint, kind: String, id: String, rev: Long, json: String): String =
        sealed(contentKey, json.encodeToByteArray(), bodyAd(mac, kind, id, rev))

    /** Open a body and return its plain JSON. Fails if it was tampered with or for another item. */
    public fun open(contentKey: ByteArray, mac: Fingerprint, kind: String, id: String, rev: Long, body: String): String =
        opened(contentKey, body, bodyAd(mac, kind, id, rev)).decodeToString()

    // ---- The sealed-body format ----------------------------------------------------------

    private fun sealed(key: ByteArray, plaintext: ByteArray, ad: ByteArray): String {
        // A new random nonce on every call means sealing the same input twice gives different
        // strings.
        val nonce = crypto.randomBytes(NONCE)
        val out = byteArrayOf(VERSION) + nonce + crypto.seal(key, nonce, plaintext, ad)
        return Base64.Default.encode(out)
    }

    private fun opened(key: ByteArray, body: String, ad: ByteArray): ByteArray {
        // Malformed Base64 surfaces as DecryptFailed rather than as a decoding exception.
        val raw = runCatching { Base64.Default.decode(body) }.getOrNull()
            ?: throw LinkException.DecryptFailed()
        // The minimum is 1 + 12 + 16 = 29 bytes, so an empty plaintext, which leaves only the tag
        // after the nonce, is still accepted.
        if (raw.size < NONCE + TAG + 1 || raw[0] != VERSION) throw LinkException.DecryptFailed()
        // Bytes 1 to 12 are the nonce, and the rest, ciphertext plus tag, goes to crypto.open.
        return crypto.open(
            key,
            raw.copyOfRange(1, 1 + NONCE),
            raw.copyOfRange(1 + NONCE, raw.size),
            ad,
        )
    }

    // ---- Associated data -----------------------------------------------------------------

    private fun keyAd(mac: Fingerprint, device: String, keyRev: Long): ByteArray =
        text(mac.value) + text(device) + longBytes(keyRev)

    /**
     * For example, kind "deck", id "d1" and rev 3 give mac, NUL, "deck", NUL, "d1", NUL, then the
     * eight bytes 00 00 00 00 00 00 00 03.
     */
    private fun bodyAd(mac: Fingerprint, kind: String, id: String, rev: Long): ByteArray =
        text(mac.value) + text(kind) + text(id) + longBytes(rev)

    private fun text(value: String): ByteArray {
        // The terminating byte keeps ("ab","c") and ("a","bc") from producing the same input.
        return value.encodeToByteArray() + byteArrayOf(0)
    }

    private fun longBytes(value: Long): ByteArray {
        val out = ByteArray(8)
        // Big-endian with an unsigned shift, so 258 becomes 00 00 00 00 00 00 01 02 and -1 becomes
        // eight 0xff bytes.
        for (i in 0 until 8) out[i] = ((value ushr (8 * (7 - i))) and 0xff).toByte()
        return out
    }
}
