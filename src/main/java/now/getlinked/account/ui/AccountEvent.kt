/*
 * Lists every request the account screen can send as one sealed type, so a `when` over it can
 * cover all cases exhaustively. Actions with no input are singleton objects, and those acting on a
 * sign-in provider or a device carry it as a field, with devices named by a string id.
 */
package now.getlinked.account.ui

import now.getlinked.account.domain.SignInProvider

/** Things the account screen asks for. */
sealed interface AccountEvent {
    // sign-in
    data object SignIn : AccountEvent
    data object SignInWithApple : AccountEvent
    data object CancelSignIn : AccountEvent

    // sign-in methods
    data object SignInMethodsShown : AccountEvent
    /**
     * As a data class it compares by provider, so two events for the same provider are equal.
     */
    data class AddSignInMethod(val provider: SignInProvider) : AccountEvent
    data class RemoveSignInMethod(val provider: SignInProvider) : AccountEvent
    /**
     * Unlike RemoveSignInMethod, this event carries no provider.
     */
    data object SignInAgainToRemove : AccountEvent
    data object CancelRemoval : AccountEvent
    data object DismissSignInMethodNote : AccountEvent

    // account linking
    data object ContinueLinking : AccountEvent
    data object CancelLinking : AccountEvent

    // signed-in
    data object SignOut : AccountEvent
    data object Refresh : AccountEvent

    // devices
    data class Remove(val id: String) : AccountEvent
    /** Names this device — a name only, no yes/no. */
    data class NameThisDevice(val name: String) : AccountEvent

    data object ChooseDevices : AccountEvent

    /** Gives a device a different label. */
    data class RenameDevice(val id: String, val name: String) : AccountEvent

    // delete account
    data object DeleteAccount : AccountEvent
    /**
     * Request, confirmation and cancel are distinct objects, so a handler can tell a first delete
     * request from its confirmation.
     */
    data object ConfirmDeleteAccount : AccountEvent
    data object CancelDeleteAccount : AccountEvent
    data object DismissDeletion : AccountEvent
    data object DismissDeletedNote : AccountEvent

    /** Shows or hides a device in Google Home. */
    data class ShowInGoogleHome(val id: String, val shown: Boolean) : AccountEvent
}
