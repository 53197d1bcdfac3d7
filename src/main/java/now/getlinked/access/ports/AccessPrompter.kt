package now.getlinked.access.ports

/** Shows a device's person the access requests that Macs make. */
interface AccessPrompter {
    fun ask(request: AccessRequest)

    /** The request is no longer wanted; take it down. */
    fun withdraw(request: AccessRequest)
}
