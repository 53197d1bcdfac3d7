package now.getlinked.account.ports

/** The signed-in account's cloud identity: its uid and a fresh id token. */
interface CloudCredentials {
    /** The signed-in uid, or null while signed out. */
    val uid: String?

    /** A fresh id token, or null while signed out or unreachable. */
    suspend fun idToken(): String?
}
