/*
 * Builds the account screen's list of sign-in methods and the panel shown when removing a method
 * first needs a fresh sign-in. Rows are added either as segmented-list items or as a
 * divider-separated column. Both paths share one MutableState that holds the provider picked for
 * removal, and confirmRemoval clears it before sending the removal event. The sign-in-again panel
 * shows progress by checking whether the method being worked on is the pending removal, and adds
 * an error note when the removal carries a problem.
 */
package now.getlinked.account.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.needs_linking_wrong_account_no_email
import now.getlinked.ui.resources.sign_in_again_to_remove_body
import now.getlinked.ui.resources.sign_in_again_wrong_account
import now.getlinked.ui.resources.sign_in_method_failed
import now.getlinked.ui.resources.sign_in_method_unreachable
import org.jetbrains.compose.resources.stringResource

/**
 * Adds one segmented-list item per provider, in list order; each item gets its shape from the
 * scope and passes it on to the method row, whose remove records the provider in the shared
 * removing state.
 */
private fun SegmentedListScope.addProviderRows(
    rows: List<SignInProvider>,
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    removing: MutableState<SignInProvider?>
) = with(rows) { forEach { provider -> item { shape -> MethodRow(state, provider, shape, onEvent) { removing.value = provider } } } }

@Composable
private fun signInMethodRows(
    rows: List<SignInProvider>,
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    removing: MutableState<SignInProvider?>,
) = with(rows) {
    // A divider goes before every row except the first, so n providers draw n-1 dividers: three
    // providers give row, divider, row, divider, row.
    forEachIndexed { index, provider ->
        if (index > 0) RowDivider()
        // Keyed on provider, so each row keeps the same lambda across recompositions; tapping
        // remove only records the provider, and nothing is sent to onEvent yet.
        val onRemove = remember(provider) { { removing.value = provider } }
        MethodRow(state, provider, null, onEvent, onRemove)
    }
}

// Draws the card content handed in by the section.
@Composable
private fun signInMethodsCard(card: @Composable () -> Unit) = card()

private fun removingProvider(removing: MutableState<SignInProvider?>) = removing.value

private fun currentSend(send: State<(AccountEvent) -> Unit>) = send.value

/**
 * Clears the pending selection first, then sends RemoveSignInMethod using the provider argument,
 * since removing is null by the time the event goes out.
 */
private fun confirmRemoval(
    onEvent: (AccountEvent) -> Unit,
    provider: SignInProvider,
    removing: MutableState<SignInProvider?>
) {
    removing.value = null
    onEvent(AccountEvent.RemoveSignInMethod(provider))
}

/**
 * A null signed-in address becomes an empty string; signingIn is true only while methods.working
 * equals the removal's target.
 */
@Composable
internal fun signInAgainSection(
    waiting: RemovalNeedsSignIn,
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit
) = SignInAgainPanel(
    waiting = waiting,
    email = state.signedInAs.orEmpty(),
    signingIn = state.methods.working == waiting.removing,
    onEvent = onEvent
)

/**
 * The label comes from signInLabel for the provider to sign in with; the click lambda is
 * remembered per onEvent and sends SignInAgainToRemove.
 */
@Composable
private fun signInAgainContinueButton(
    waiting: RemovalNeedsSignIn,
    onEvent: (AccountEvent) -> Unit,
    signingIn: Boolean
) = ProviderSignInButton(
    provider = waiting.with,
    text = stringResource(waiting.with.signInLabel()),
    onClick = remember(onEvent) { { onEvent(AccountEvent.SignInAgainToRemove) } },
    busy = signingIn,
    tag = "e2e:account.methods.signInAgain.continue"
)

@Composable
private fun signInAgainCancelButton(onEvent: (AccountEvent) -> Unit) = PillButton(
    label = stringResource(Res.string.action_cancel),
    onClick = remember(onEvent) { { onEvent(AccountEvent.CancelRemoval) } },
    style = PillStyle.Quiet,
    modifier = Modifier.testTag("e2e:account.methods.signInAgain.cancel")
)

@Composable
private fun signInAgainDetails(
    waiting: RemovalNeedsSignIn,
    removing: String,
    email: String
) {
    Text(
        text = stringResource(
            Res.string.sign_in_again_to_remove_body,
            stringResource(waiting.with.label),
            removing
        ),
        style = MaterialTheme.typography.bodyMedium,
        modifier = Modifier.testTag("e2e:account.methods.signInAgain.body")
    )
    // The note is drawn only when the pending removal has a problem; with none, only the body text
    // shows.
    waiting.problem?.let { problem ->
        Text(
            text = when (problem) {
                // An empty email, as when signedInAs was null, picks the wording without an
                // address; otherwise the address is put into the message.
                SignInMethodProblem.WrongAccount ->
                    if (email.isEmpty()) stringResource(Res.string.needs_linking_wrong_account_no_email)
                    else stringResource(Res.string.sign_in_again_wrong_account, email)

                // Every problem other than WrongAccount and Unreachable falls through to the
                // generic failure text.
                SignInMethodProblem.Unreachable -> stringResource(Res.string.sign_in_method_unreachable)
                else -> stringResource(Res.string.sign_in_method_failed)
            },
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.error,
            modifier = Modifier.testTag("e2e:account.methods.signInAgain.note")
        )
    }
}
