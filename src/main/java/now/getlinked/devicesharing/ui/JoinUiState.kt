/*
 * The join page's state and what it can ask for, as the join presenter maps an invite onto them:
 * loading the invite, signed out, ready to join with the owner's grant, refused, or joined.
 */
package now.getlinked.devicesharing.ui

import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.ShareRefusal

/** Where joining a shared device by its invite stands. */
sealed interface JoinUiState {
    data object Loading : JoinUiState

    /** Joining needs an account first. */
    data object SignedOut : JoinUiState

    /** The invite is good: who shares what, and whom this account joins as. */
    data class Ready(
        val ownerName: String,
        val ownerInitial: String,
        val deviceName: String,
        val joiningAs: String,
        val perms: SharePerms,
        val joining: Boolean = false,
        val ownerPhoto: String? = null,
    ) : JoinUiState

    /** The cloud refused the invite; [boundEmail] names the account it was made for. */
    data class Refused(val refusal: ShareRefusal, val boundEmail: String? = null) : JoinUiState

    data class Joined(val deviceName: String) : JoinUiState
}

/** What the join page can ask for. */
sealed interface JoinEvent {
    data object Join : JoinEvent

    data object NotNow : JoinEvent

    data object SignIn : JoinEvent
}
