/*
 * Splits the single signingIn flag between the two buttons by remembering, in observable state,
 * whether Apple was pressed.
 */
package now.getlinked.account.ui

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Which of the two sign-in buttons was pressed, so only that one shows as busy while signing in.
 */
@Stable
class SignInPress {

    /**
     * False, the default, makes Google the busy button.
     */
    internal var apple by mutableStateOf(false)

    fun googleBusy(state: AccountUiState) = state.signingIn && !apple

    fun appleBusy(state: AccountUiState) = state.signingIn && apple
}
