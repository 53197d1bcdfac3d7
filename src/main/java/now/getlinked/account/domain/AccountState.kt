package now.getlinked.account.domain

/** Where the account sign-in stands, as the account screen shows it. */
sealed interface AccountState {
    data object SignedOut : AccountState
    data object SigningIn : AccountState
    data class SignedIn(val account: Account) : AccountState

    /** The last sign-in failed; [reason] is the backend's message. */
    data class Failed(val reason: String) : AccountState

    /** The account itself was deleted. */
    data object Deleted : AccountState

    /** This device was removed from the account. */
    data object Removed : AccountState
}
