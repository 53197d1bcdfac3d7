/*
 * Renders the account screen's sign-in-methods and needs-linking content. The dialog and the
 * sample card both reuse SignInMethodsSection: the dialog adds vertical scrolling and hides the
 * header, and the card drops every event. The private body and actions composables choose their
 * wording and buttons from two inputs, whether an existing provider is known and whether it can
 * continue, so the text and the buttons always agree. Every user action leaves as an AccountEvent
 * through onEvent. No state is held here beyond remembered lambdas and the scroll state.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_close
import now.getlinked.ui.resources.needs_linking_body
import now.getlinked.ui.resources.needs_linking_unavailable
import now.getlinked.ui.resources.needs_linking_unknown
import now.getlinked.ui.resources.needs_linking_wrong_account
import now.getlinked.ui.resources.needs_linking_wrong_account_no_email
import now.getlinked.ui.resources.sign_in_method_failed
import now.getlinked.ui.resources.sign_in_method_unreachable
import org.jetbrains.compose.resources.stringResource

/**
 * The scroll state is remembered, so the dialog keeps its scroll position across recompositions.
 * titled is false here, unlike the card's call, which keeps the section's default.
 */
@Composable
internal fun SignInMethodsDialogContent(
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
) {
    SignInMethodsSection(
        state = state,
        onEvent = onEvent,
        modifier = Modifier
            .verticalScroll(rememberScrollState()),
        titled = false,
    )
}

/** Content of the needs-linking host: the panel for the pending link. */
@Composable
internal fun NeedsLinkingHostContent(
    pending: PendingLink,
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
) {
    // Only the signingIn flag is taken from the whole UI state, so the panel depends on just that
    // value and the pending link.
    NeedsLinkingPanel(
        pending = pending,
        signingIn = state.signingIn,
        onEvent = onEvent,
    )
}

/** Quiet cancel action of the needs-linking flow. */
@Composable
internal fun NeedsLinkingCancelButton(onEvent: (AccountEvent) -> Unit) {
    // The click lambda is remembered and keyed on onEvent, so one instance is reused until the
    // callback itself changes. Clicking sends CancelLinking.
    PillButton(
        label = stringResource(Res.string.action_cancel),
        onClick = remember(onEvent) { { onEvent(AccountEvent.CancelLinking) } },
        modifier = Modifier.testTag("e2e:signIn.needsLinking.cancel"),
        style = PillStyle.Quiet,
    )
}

/**
 * Dialog actions: the existing method's retry button when it can continue,
 * else a close button so the dialog is never action-less.
 */
@Composable
internal fun NeedsLinkingActions(
    existing: SignInProvider?,
    canContinue: Boolean,
    onEvent: (AccountEvent) -> Unit,
    signingIn: Boolean,
) {
    // The retry button needs both conditions. Without an existing provider there is nothing to
    // retry with, and with canContinue false retry is not offered. For example, a known provider
    // with canContinue false falls to the close button.
    if (existing != null && canContinue) {
        // "Continue with …" retry using the existing method.
        ProviderSignInButton(
            provider = existing,
            text = stringResource(existing.signInLabel()),
            onClick = remember(onEvent) { { onEvent(AccountEvent.ContinueLinking) } },
            busy = signingIn,
            tag = "e2e:signIn.needsLinking.continue",
        )
    } else {
        // Close sends the same CancelLinking event and carries the same test tag as the quiet
        // cancel button. It uses the Primary style because it is the dialog's only action.
        PillButton(
            label = stringResource(Res.string.action_close),
            onClick = remember(onEvent) { { onEvent(AccountEvent.CancelLinking) } },
            modifier = Modifier.testTag("e2e:signIn.needsLinking.cancel"),
            style = PillStyle.Primary,
        )
    }
}

/**
 * The needsLinking body: the pending email, the prompt naming the existing
 * and the added method, and a note for any problem.
 */
@Composable
internal fun NeedsLinkingBody(
    pending: PendingLink,
    existing: SignInProvider?,
    adding: String,
    canContinue: Boolean,
) {
    // An empty email skips this line entirely rather than rendering a blank Text.
    if (pending.email.isNotEmpty()) {
        Text(
            pending.email,
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
    }
    // The branch order matters. The null check comes first, so existing.label is read only when a
    // provider is known. For example, a known provider with canContinue false selects the
    // unavailable text, which names that provider's label and the added method.
    Text(
        text = when {
            existing == null ->
                stringResource(Res.string.needs_linking_unknown, adding)
            !canContinue ->
                stringResource(
                    Res.string.needs_linking_unavailable,
                    stringResource(existing.label),
                    adding,
                )
            else ->
                stringResource(
                    Res.string.needs_linking_body,
                    stringResource(existing.label),
                    adding,
                )
        },
        modifier = Modifier.testTag("e2e:signIn.needsLinking.body"),
        style = MaterialTheme.typography.bodyMedium,
    )
    // The note appears only when a problem is set. WrongAccount and Unreachable get their own
    // wording, and any other problem falls to the generic failed text.
    pending.problem?.let { problem ->
        Text(
            text = when (problem) {
                SignInMethodProblem.WrongAccount ->
                    // With no email to name, use the generic wording.
                    if (pending.email.isEmpty()) {
                        stringResource(Res.string.needs_linking_wrong_account_no_email)
                    } else {
                        stringResource(Res.string.needs_linking_wrong_account, pending.email)
                    }
                SignInMethodProblem.Unreachable ->
                    stringResource(Res.string.sign_in_method_unreachable)
                else -> stringResource(Res.string.sign_in_method_failed)
            },
            modifier = Modifier.testTag("e2e:signIn.needsLinking.note"),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/** Sign-in methods section for the sample card; its events are ignored. */
@Composable
internal fun ColumnScope.CardSampleContent(state: AccountUiState) {
    // The lambda is remembered with no key and discards every event, so the sample card's buttons
    // have no effect.
    val onEvent = remember { { _: AccountEvent -> } }
    SignInMethodsSection(state, onEvent)
}
