package now.getlinked.account.domain

/**
 * The state of the account's sign-in methods. */
data class SignInMethods(
    /** whether the sign-in methods have arrived at all yet. */
    val known: Boolean = false,

    /** the method the account is reachable with. */
    val working: SignInProvider? = null,

    /** the method that failed, and why. */
    val failure: SignInMethodFailure? = null,

    /** the method waiting to be linked. */
    val pending: PendingLink? = null,

    /** the method whose removal needs signing in again. */
    val signInAgain: RemovalNeedsSignIn? = null,
)
