/*
 * This Mac's long-term link identity (an X25519 key pair) kept in the SecureStore: made once, on
 * first use, from fresh random bytes, and read back afterwards. Only the private key is stored;
 * the public key is derived from it.
 */
package now.getlinked.mac.link.adapters

import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.ports.IdentityStore
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.mac.link.ports.SecureStore

class KeychainIdentityStore(
    private val store: SecureStore,
    private val crypto: LinkCrypto,
) : IdentityStore {
    private var pair: LinkKeyPair? = null

    @Synchronized
    override fun identityKey(): LinkKeyPair {
        pair?.let { return it }
        val private = store.read(KEY)?.takeIf { it.size == KEY_SIZE }
            ?: crypto.randomBytes(KEY_SIZE).also { store.write(KEY, it) }
        return LinkKeyPair(private, crypto.x25519PublicKey(private)).also { pair = it }
    }

    companion object {
        const val KEY = "identity"
        private const val KEY_SIZE = 32
    }
}
