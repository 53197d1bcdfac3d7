/*
 * Derives a lane's two per-direction keys with HMAC-SHA256, in the shape of HKDF
 * extract-then-expand with empty info. The root key is picked by which side opened the lane, then
 * mixed with the token and lane id.
 */
package now.getlinked.link.application

import now.getlinked.link.ports.LinkCrypto

// Each direction's seal root — from root + lane id + token, so two lanes can't share a key.
class LaneRoots(private val initiator: ByteArray, private val responder: ByteArray) {

    // `dialerInitiated = true` for a lane the dialer opened.
    fun keys(crypto: LinkCrypto, dialerInitiated: Boolean, token: ByteArray, lane: Int): LaneKeys {
        // A wrong token size throws IllegalArgumentException before any key work.
        require(token.size == TOKEN_SIZE) { "a lane token is $TOKEN_SIZE bytes" }
        // Choosing the root by opener means the same token and lane give different keys depending
        // on which side opened the lane.
        val root = if (dialerInitiated) initiator else responder
        val pseudoRandomKey = crypto.hmacSha256(root, token + LaneRecords.int_(lane))
        // The first key is HMAC(prk, 0x01).
        val forward = crypto.hmacSha256(pseudoRandomKey, byteArrayOf(1))
        return LaneKeys(
            forward,
            crypto.hmacSha256(pseudoRandomKey, forward + byteArrayOf(2)),
        )
    }

    companion object {
        const val TOKEN_SIZE = 32

        val LABEL: ByteArray get() = "android-link lane v1".encodeToByteArray()
    }
}
