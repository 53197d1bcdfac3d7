/*
 * Keeps this device's X25519 identity key, made once and kept.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.LinkKeyPair

fun interface IdentityStore {
    fun identityKey(): LinkKeyPair
}
