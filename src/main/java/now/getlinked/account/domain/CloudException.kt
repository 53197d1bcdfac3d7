package now.getlinked.account.domain

/** The cloud couldn't honor the request. Typed so the presenter says the right thing. */
sealed class CloudException(message: String) : Exception(message) {
    /** The cloud could not be reached. */
    class Unreachable(message: String) : CloudException(message)

    /** The cloud rejected the request. */
    class Rejected(message: String) : CloudException(message)

    /**
     * The account's email already exists, possibly under [provider].
     */
    class NeedsLinking(val email: String, val provider: SignInProvider?) : CloudException(
        "this email already has an account" + (provider?.let { ": sign in with ${it.name}" } ?: ""),
    )
}
