package now.getlinked.account.domain

/**
 * A sign-in method, [adding], waiting to be linked to the account for [email], which [existing]
 * already reaches. [canContinue] tells whether the link can go ahead.
 */
data class PendingLink(
    val email: String,
    val adding: SignInProvider,
    val existing: SignInProvider?,
    val canContinue: Boolean,
    /** why linking it will not work yet, when it cannot. */
    val problem: SignInMethodProblem? = null,
)
