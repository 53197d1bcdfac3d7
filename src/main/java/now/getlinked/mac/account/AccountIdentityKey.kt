/*
 * Adapts the identity store into a no-argument function that reads the key pair on each call.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.ports.IdentityStore

// Forward the wired provider on demand.
private class AccountIdentityKey(private val store: IdentityStore) : () -> LinkKeyPair {
    override fun invoke(): LinkKeyPair = store.identityKey()
}
