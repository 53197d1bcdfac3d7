package now.getlinked.account.ports

import now.getlinked.account.domain.SavedAccount

/** Keeps the signed-in account across starts. */
interface AccountStore {
    fun load(): SavedAccount?
    fun save(account: SavedAccount)
    fun clear()
}
