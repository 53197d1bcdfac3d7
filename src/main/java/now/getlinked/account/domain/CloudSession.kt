package now.getlinked.account.domain

/** A live cloud session: the account, its id token, the refresh token and when the id token lapses (epoch ms). */
data class CloudSession(
    val account: Account,
    val idToken: String,
    val refreshToken: String,
    val expiresAtMs: Long,
) {
    /** Leaves the tokens out. */
    override fun toString(): String = "CloudSession(${account.uid})"
}

/** What is kept across starts: the account and the refresh token to get a session from. */
data class SavedAccount(val account: Account, val refreshToken: String) {
    /** Leaves the token out. */
    override fun toString(): String = "SavedAccount(${account.uid})"
}
