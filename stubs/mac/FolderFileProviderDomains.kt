/*
 * Stand-in for macOS File Provider domains (stubs/): Finder's sidebar is not here, so each domain
 * the app adds is a folder under the given root, registered in this process and always enabled.
 */
package now.getlinked.stubs.mac

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import now.getlinked.mac.files.ports.FileProviderDomains

class FolderFileProviderDomains(private val root: File, private val log: (String) -> Unit = {}) : FileProviderDomains {
    private val domains = ConcurrentHashMap<String, String>()

    override fun list(reply: (Map<String, String>) -> Unit) = reply(domains.toMap())

    override fun add(id: String, name: String, done: (String?) -> Unit) {
        val folder = File(root, id)
        if (!folder.isDirectory && !folder.mkdirs()) return done("cannot make $folder")
        domains[id] = name
        done(null)
    }

    override fun remove(id: String, done: (String?) -> Unit) {
        domains.remove(id)
        done(null)
    }

    override fun removeAll() = domains.clear()

    override fun signal(id: String) = log("Finder: $id changed")

    override fun location(id: String, reply: (String?) -> Unit) =
        reply(if (domains.containsKey(id)) File(root, id).path else null)

    override fun userEnabled(id: String, reply: (Boolean?) -> Unit) = reply(if (domains.containsKey(id)) true else null)
}
