/*
 * Derives a device's fingerprint from its X25519 public key: the first 8 bytes of
 * SHA-256("link fingerprint" ‖ key), as 16 lowercase hex characters.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.toHex
import now.getlinked.link.ports.LinkCrypto

class LinkSecrets(private val crypto: LinkCrypto) {
    fun fingerprint(publicKey: ByteArray): Fingerprint =
        Fingerprint(crypto.sha256(LABEL + publicKey).copyOf(8).toHex())

    private companion object {
        val LABEL = "link fingerprint".encodeToByteArray()
    }
}
