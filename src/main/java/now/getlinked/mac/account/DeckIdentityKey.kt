/*
 * Adapts the identity store into a no-argument function that fetches the identity key pair per
 * call.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.ports.IdentityStore

private class DeckIdentityKey(private val store: IdentityStore) : () -> LinkKeyPair {
    override fun invoke(): LinkKeyPair = store.identityKey()
}
