/*
 * Pairs a raw Apple sign-in nonce with the SHA-256 digest of its UTF-8 text, both as lowercase
 * hex. The private constructor forces creation through the companion, so hashed always matches
 * raw.
 */
package now.getlinked.account.domain

import now.getlinked.link.ports.LinkCrypto

/**
 * Apple sign-in nonce: a random [raw] value and its SHA-256 hex digest [hashed].
 */
class AppleNonce private constructor(val raw: String, val hashed: String) {
    /** Keeps the nonce material out of the diagnostic string. */
    override fun toString(): String = "AppleNonce"

    companion object {
        /** 32 random raw bytes rendered as a 64-hex-char raw nonce. */
        const val RAW_BYTES: Int = 32

        /**
         * Hex-encodes 32 random bytes into a 64-character raw value before it is hashed.
         */
        fun make(crypto: LinkCrypto): AppleNonce = of(crypto, hex(crypto.randomBytes(RAW_BYTES)))

        /** Builds a nonce from a known raw value. */
        fun of(crypto: LinkCrypto, raw: String): AppleNonce =
            AppleNonce(raw, hex(crypto.sha256(raw.encodeToByteArray())))

        /**
         * Masking with 0xFF makes negative bytes render as two digits, so -1 becomes ff rather
         * than -1.
         */
        private fun hex(bytes: ByteArray): String =
            bytes.joinToString("") { (it.toInt() and 0xFF).toString(16).padStart(2, '0') }
    }
}
