package now.getlinked.account.domain

/** A method that tried and failed. [problem] is why. */
data class SignInMethodFailure(
    val provider: SignInProvider,
    val problem: SignInMethodProblem,
)
