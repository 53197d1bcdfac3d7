/*
 * The Mac's join sheet state and what it can ask for: pasting an invite link, loading it, ready to
 * join with the owner's grant, refused, signed out, or joined.
 */
package now.getlinked.devicesharing.ui

import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.ShareRefusal

/** Where joining a shared device from the Mac stands. */
sealed interface MacJoinState {
    /** The invite link typed or pasted so far; [invalid] once it was opened and is no invite. */
    data class Paste(val link: String = "", val invalid: Boolean = false) : MacJoinState

    data object Loading : MacJoinState

    /** The invite is good: who shares what, and whom this account joins as. */
    data class Ready(
        val ownerName: String,
        val ownerInitial: String,
        val deviceName: String,
        val joiningAs: String,
        val perms: SharePerms,
        val joining: Boolean = false,
        val ownerPhoto: String? = null,
    ) : MacJoinState

    /** The cloud refused the invite; [boundEmail] names the account it was made for. */
    data class Refused(val refusal: ShareRefusal, val boundEmail: String? = null) : MacJoinState

    /** Joining needs an account first; [deviceName] is the device offered, when known. */
    data class SignedOut(val deviceName: String? = null) : MacJoinState

    data class Joined(val deviceName: String) : MacJoinState
}

/** What the Mac's join sheet can ask for. */
sealed interface MacJoinEvent {
    data class LinkChanged(val link: String) : MacJoinEvent

    /** Open the pasted link. */
    data object Open : MacJoinEvent

    data object Join : MacJoinEvent

    data object NotNow : MacJoinEvent

    data object SignIn : MacJoinEvent
}
