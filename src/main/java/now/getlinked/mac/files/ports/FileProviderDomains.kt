package now.getlinked.mac.files.ports

/**
 * Finder locations (File Provider domains) of the app. macOS answers asynchronously, so every call
 * takes its reply; an error reply carries the reason, null for success.
 */
interface FileProviderDomains {
    /** Domain id to display name, of every domain the app has registered. */
    fun list(reply: (Map<String, String>) -> Unit)

    fun add(id: String, name: String, done: (String?) -> Unit)

    fun remove(id: String, done: (String?) -> Unit)

    fun removeAll()

    /** Tells macOS the domain's contents changed. */
    fun signal(id: String)

    /** The folder the domain is shown at, or null. */
    fun location(id: String, reply: (String?) -> Unit)

    /** Whether the user has the location turned on in Finder, or null when unknown. */
    fun userEnabled(id: String, reply: (Boolean?) -> Unit)
}
