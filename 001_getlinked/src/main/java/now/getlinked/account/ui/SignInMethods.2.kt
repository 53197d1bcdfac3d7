/*
 * Compose UI for viewing and managing an account's sign-in methods, driven entirely by an
 * AccountUiState, with every user action sent out as an AccountEvent through onEvent.
 * SignInMethodsDialog walks SupportedProviders and renders one MethodRow per provider. Each row
 * works out from the state whether its method is connected, still being checked or being worked
 * on, and picks a remove button, a sign-in button or no action. SignInAgainPanel is shown when
 * removing a method first needs a fresh sign-in. The words and summary helpers turn failures and
 * the connected set into display text.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SignInMethodFailure
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.segmentShape
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_sign_in_methods
import now.getlinked.ui.resources.action_close
import now.getlinked.ui.resources.sign_in_again_to_remove_body
import now.getlinked.ui.resources.sign_in_again_to_remove_title
import now.getlinked.ui.resources.sign_in_method_checking
import now.getlinked.ui.resources.sign_in_method_connected
import now.getlinked.ui.resources.sign_in_method_failed
import now.getlinked.ui.resources.sign_in_method_last
import now.getlinked.ui.resources.sign_in_method_not_added
import now.getlinked.ui.resources.sign_in_method_not_connected
import now.getlinked.ui.resources.sign_in_method_on_another_account
import now.getlinked.ui.resources.sign_in_method_remove
import now.getlinked.ui.resources.sign_in_method_remove_action
import now.getlinked.ui.resources.sign_in_method_sign_in
import now.getlinked.ui.resources.sign_in_method_sign_in_action
import now.getlinked.ui.resources.sign_in_method_sign_in_elsewhere
import now.getlinked.ui.resources.sign_in_method_unreachable
import now.getlinked.ui.resources.sign_in_methods_summary_both
import org.jetbrains.compose.resources.stringResource

/**
 * Asks the person to sign in again before the method in [waiting] can be removed.
 */
@Composable
fun SignInAgainPanel(
    waiting: RemovalNeedsSignIn,
    email: String,
    signingIn: Boolean,
    onEvent: (
        AccountEvent,
    ) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The method name is resolved once and used in both the title and the body, so the two always
    // name the same method.
    val removing = stringResource(waiting.removing.label)
    // The confirm action is a sign-in with the method being removed, and its busy state follows
    // signingIn. This panel never removes anything itself: it only sends SignInAgainToRemove or
    // CancelRemoval.
    AccountAlertPanel(
        title = stringResource(Res.string.sign_in_again_to_remove_title, removing),
        confirm = {
            ProviderSignInButton(
                provider = waiting.removing,
                text = stringResource(waiting.removing.signInLabel()),
                busy = signingIn,
                onClick = {
                    onEvent(AccountEvent.SignInAgainToRemove)
                },
                tag = SignInMethodTags.AGAIN_CONTINUE,
            )
        },
        modifier = modifier.testTag("e2e:account.methods.signInAgain"),
        dismiss = {
            TextButton(
                onClick = {
                    onEvent(AccountEvent.CancelRemoval)
                },
            ) {
                Text(stringResource(Res.string.action_close))
            }
        },
        content = {
            Column {
                ProviderBrand(waiting.removing)
                // The arguments are passed in this order, method name then email, so they must
                // match the placeholder order in the body resource.
                Text(stringResource(Res.string.sign_in_again_to_remove_body, removing, email))
            }
        },
    )
}

/**
 * One sign-in method in the dialog, with its status and, where allowed, a remove or sign-in
 * action.
 */
@Composable
internal fun MethodRow(
    state: AccountUiState,
    provider: SignInProvider,
    shape: Shape?,
    onEvent: (AccountEvent) -> Unit,
    onRemove: () -> Unit,
) {
    val label = stringResource(provider.label)
    val connected = provider in state.providers
    // Nothing is connected yet and the methods have not been loaded.
    val checking = !connected && !state.methods.known && state.providers.isEmpty()
    val working = state.methods.working
    // working names the provider with an operation in flight. It marks only that row as busy, but
    // any non-null value disables the buttons on every row.
    val busy = working == provider
    val standing =
        stringResource(
            when {
                connected -> Res.string.sign_in_method_connected
                checking -> Res.string.sign_in_method_checking
                else -> Res.string.sign_in_method_not_connected
            },
        )
    // The same column content is used for both the segmented and the plain row layout.
    val content: @Composable ColumnScope.() -> Unit = {
        ProviderBrand(provider)
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            text = standing,
            style = MaterialTheme.typography.bodySmall,
            color = LinkTheme.colors.text2,
            modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
        )
    }
    // A null value means the row shows no action at all.
    val trailingContent: (@Composable () -> Unit)? =
        when {
            // The busy clause keeps the remove button, with its loading indicator, on screen for
            // the provider being removed even when canRemoveMethod is false during the operation.
            connected && (state.canRemoveMethod || busy) ->
                {
                    {
                        val remove = stringResource(Res.string.sign_in_method_remove_action, label)
                        // While any operation runs, working is non-null, so the button is disabled
                        // but still shows the indicator on the busy row.
                        FilledTonalButton(
                            onClick = onRemove,
                            enabled = working == null,
                            modifier =
                                Modifier
                                    .testTag(SignInMethodTags.remove(provider))
                                    .semantics { contentDescription = remove },
                        ) {
                            if (busy) {
                                SmallLoadingIndicator()
                            }
                            Text(stringResource(Res.string.sign_in_method_remove))
                        }
                    }
                }
            // Signing in is offered only once checking is over, and only for providers the state
            // says it offers. This avoids showing a sign-in button while the connected set is
            // still unknown.
            !connected && !checking && state.offers(provider) ->
                {
                    {
                        val sign = stringResource(Res.string.sign_in_method_sign_in_action, label)
                        // This button adds this provider directly, while the remove button goes
                        // through the onRemove callback supplied by the dialog.
                        FilledTonalButton(
                            onClick = { onEvent(AccountEvent.AddSignInMethod(provider)) },
                            enabled = working == null,
                            modifier = Modifier.semantics { contentDescription = sign },
                        ) {
                            if (busy) {
                                SmallLoadingIndicator()
                            }
                            Text(stringResource(Res.string.sign_in_method_sign_in))
                        }
                    }
                }
            else -> null
        }
    // Per-provider test tags let tests find each row and its remove button.
    val modifier = Modifier.testTag(SignInMethodTags.row(provider))
    // A shape from the dialog means the row is drawn as a segment of a grouped list. A null shape
    // falls back to a plain ListRow.
    if (shape != null) {
        SegmentRow(
            shape = shape,
            modifier = modifier,
            trailing = trailingContent,
            content = content,
        )
    } else {
        ListRow(
            modifier = modifier,
            trailing = trailingContent,
            content = content,
        )
    }
}

/** What the provider should say, given how the check came out. */
@Composable
internal fun SignInMethodFailure.words(): String {
    val name = stringResource(provider.label)
    // The when is the return value, so it must cover every SignInMethodProblem, and a new problem
    // needs its own branch here.
    return when (problem) {
        // Failed and WrongAccount show the same generic text. Like Unreachable, this text does not
        // name the provider.
        SignInMethodProblem.Failed, SignInMethodProblem.WrongAccount ->
            stringResource(Res.string.sign_in_method_failed)
        SignInMethodProblem.Unreachable -> stringResource(Res.string.sign_in_method_unreachable)
        SignInMethodProblem.OnAnotherAccount ->
            stringResource(
                Res.string.sign_in_method_on_another_account,
                name,
            )
        // LastMethod, NotAdded and SignInAgainElsewhere put the provider's name into their
        // message.
        SignInMethodProblem.LastMethod -> stringResource(Res.string.sign_in_method_last, name)

        SignInMethodProblem.NotAdded -> stringResource(Res.string.sign_in_method_not_added, name)
        SignInMethodProblem.SignInAgainElsewhere ->
            stringResource(Res.string.sign_in_method_sign_in_elsewhere, name)
    }
}

/**
 * Summary of the connected sign-in methods: a combined text once more than one is connected,
 * otherwise the name of the single method, or null when there is none.
 */
@Composable
fun AccountUiState.signInMethodsSummary(): String? {
    return when {
        // Example: two connected providers give the combined text, one gives that provider's
        // label, and none gives null. The "both" text is used for any count above one.
        providers.size > 1 -> stringResource(Res.string.sign_in_methods_summary_both)
        else -> providers.firstOrNull()?.let { stringResource(it.label) }
    }
}

/**
 * Dialog listing the supported sign-in methods with their status.
 */
@Composable
fun SignInMethodsDialog(
    state: AccountUiState,
    onEvent: (
        AccountEvent,
    ) -> Unit,
    onDismiss: () -> Unit,
) {
    // The dialog's only button closes it. The actions themselves live on the rows.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            val close = stringResource(Res.string.action_close)
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.semantics { contentDescription = close },
            ) {
                Text(stringResource(Res.string.action_close))
            }
        },
        title = { Text(stringResource(Res.string.account_sign_in_methods)) },
        text = {
            Column {
                // Rows follow the order of SupportedProviders, and each row's position and the
                // list size decide its segment shape. Removal is turned into a RemoveSignInMethod
                // event for that row's provider.
                SupportedProviders.forEachIndexed {
                        index: Int,
                        provider: SignInProvider,
                    ->
                    MethodRow(
                        state = state,
                        provider = provider,
                        shape = segmentShape(index, SupportedProviders.size),
                        onEvent = onEvent,
                        onRemove = {
                            onEvent(AccountEvent.RemoveSignInMethod(provider))
                        },
                    )
                }
            }
        },
        shape = LinkTheme.shapes.card,
        containerColor = LinkTheme.colors.well,
    )
}
