package now.getlinked.account.domain

/**
 * A decoded Apple authorization. [code] is present only when one was supplied.
 */
data class AppleAuthorization(val credential: SignInCredential, val code: String? = null) {
    /** Leaves [code] out of the diagnostic string. */
    override fun toString(): String = "AppleAuthorization($credential)"
}
