/*
 * Stand-in for the phone's private app storage where the signed-in account is kept across starts:
 * one file in the app's data folder holding the saved account as JSON.
 */
package now.getlinked.stubs.phone

import java.io.File
import now.getlinked.account.adapters.SavedAccountJson
import now.getlinked.account.domain.SavedAccount
import now.getlinked.account.ports.AccountStore

class PhoneAccountStore(private val file: File) : AccountStore {
    override fun load(): SavedAccount? = if (file.isFile) SavedAccountJson.decode(file.readText()) else null

    override fun save(account: SavedAccount) {
        file.parentFile?.mkdirs()
        file.writeText(SavedAccountJson.encode(account))
    }

    override fun clear() {
        file.delete()
    }
}
