package now.getlinked.account.domain

/**
 * Sign in with [with] again to remove [removing].
 */
data class RemovalNeedsSignIn(
    val removing: SignInProvider,
    val with: SignInProvider,
    /** why signing in again will not leave this able to remove it yet, when it will not. */
    val problem: SignInMethodProblem? = null,
)
