/*
 * Saves one cloud account in the secure store as JSON text under a single fixed key, loads it back
 * the same way and deletes it on clear.
 */
package now.getlinked.mac.account.adapters

import now.getlinked.account.adapters.SavedAccountJson
import now.getlinked.account.domain.SavedAccount
import now.getlinked.account.ports.AccountStore
import now.getlinked.mac.link.ports.SecureStore

/**
 * Keeps the saved cloud account as JSON in the secure store.
 */
class KeychainAccountStore(private val store: SecureStore) : AccountStore {
    override fun load(): SavedAccount? {
        // A missing entry gives null. Stored bytes are read as UTF-8 before parsing.
        return store.read(ACCOUNT)?.let { SavedAccountJson.decode(it.decodeToString()) }
    }

    override fun save(account: SavedAccount) {
        store.write(ACCOUNT, SavedAccountJson.encode(account).encodeToByteArray())
    }

    override fun clear() {
        store.delete(ACCOUNT)
    }

    companion object {
        /** Secure-store key for the saved account. */
        const val ACCOUNT = "cloud-account"
    }
}
