package now.getlinked.account.domain

/**
 * Why removing a sign-in method did not work. */
sealed class SignInMethodRemovalException(message: String) : Exception(message) {

    /** Signing in again is needed first. */
    class NeedsSignIn(message: String) : SignInMethodRemovalException(message)

    /** The last way in cannot be removed. */
    class LastMethod(message: String) : SignInMethodRemovalException(message)

    /** No connection, or the provider did not answer. */
    class Unreachable(message: String) : SignInMethodRemovalException(message)

    /** Refused for a reason we do not recognize. */
    class Rejected(message: String) : SignInMethodRemovalException(message)
}
