/*
 * The secret a device advertises over Bluetooth so its linked devices know it: HMAC-SHA256 of a
 * fixed label under its private identity key (32 bytes), published with its device record.
 */
package now.getlinked.nearby.domain

import now.getlinked.link.ports.LinkCrypto

object NearbyToken {
    private val LABEL = "link nearby v1".encodeToByteArray()

    fun secretOf(crypto: LinkCrypto, privateKey: ByteArray): ByteArray = crypto.hmacSha256(privateKey, LABEL)
}
