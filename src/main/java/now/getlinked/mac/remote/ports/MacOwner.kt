package now.getlinked.mac.remote.ports

/** The person at the Mac: asks them to confirm with their password or Touch ID. */
fun interface MacOwner {
    /** Shows [reason] and waits; true when the owner confirmed. */
    suspend fun confirm(reason: String): Boolean
}
