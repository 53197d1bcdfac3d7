package now.getlinked.account.domain

/**
 * What went wrong with a sign-in method, independent of the provider.
 */
enum class SignInMethodProblem {
    /** It proves a person who already has another account. */
    OnAnotherAccount,

    /** Removing it would take away the last sign-in. */
    LastMethod,

    /** It works, and for somebody else's account. */
    WrongAccount,

    /** It has not been added. */
    NotAdded,

    /** Sign in again to go on. */
    SignInAgainElsewhere,

    /** Its servers do not answer. */
    Unreachable,

    /** Any other failure. */
    Failed,
}
