/*
 * When the effect leaves, it dismisses the sign-in methods note by sending DismissSignInMethodNote
 * through the handler held in State.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

private class SignInMethodNoteDisposable(private val send: State<(AccountEvent) -> Unit>) : DisposableEffectResult {

    // Reads the handler current at teardown.
    override fun dispose() = send.value.invoke(AccountEvent.DismissSignInMethodNote)
}
