/*
 * Names one dial attempt: 16 random bytes as lowercase hex.
 */
package now.getlinked.link.domain

import java.security.SecureRandom

object SessionNonce {
    private val random = SecureRandom()

    fun generate(): String = ByteArray(16).also(random::nextBytes).toHex()
}
