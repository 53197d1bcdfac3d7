/*
 * Shows a sign-in link that is still pending as a dialog that cannot be dismissed, and provides
 * preview fixtures for the sign-in methods card. NeedsLinkingHost takes the pending link from the
 * account state and passes it, with the state and the event callback, to the dialog content.
 * NeedsLinkingPanel decides whether the continue actions appear. The previews build one sample
 * account, change its providers, Apple flag or methods, and wrap it in the touch-density theme.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.needs_linking_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Shared by the previews that show an account with both providers linked.
 */
private val Both: Set<SignInProvider> = setOf(SignInProvider.Google, SignInProvider.Apple)

/**
 * The needs-linking dialog, shown only while a link is pending. It cannot be
 * dismissed by the back button or by clicking outside.
 */
@Composable
fun NeedsLinkingHost(state: AccountUiState, onEvent: (AccountEvent) -> Unit) {
    val pending = state.methods.pending ?: return
    // With an empty onDismissRequest and both dismiss flags off, the dialog closes only when
    // state.methods.pending becomes null and the early return above skips it.
    Dialog(
        onDismissRequest = { },
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
    ) { NeedsLinkingHostContent(pending, state, onEvent) }
}

/**
 * The needs-linking content. The continue action is offered only when an
 * existing provider is known and the pending link can continue.
 */
@Composable
fun NeedsLinkingPanel(
    pending: PendingLink,
    signingIn: Boolean,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The provider being added is turned into text here and passed only to the text slot.
    val adding = stringResource(pending.adding.label)
    val existing = pending.existing
    // Both conditions must hold: if existing is null and pending.canContinue is true, the result
    // is still false, so the actions slot is null and the body gets false.
    val canContinue = existing != null && pending.canContinue
    AccountAlertPanel(
        title = stringResource(Res.string.needs_linking_title),
        modifier = modifier.testTag("e2e:signIn.needsLinking"),
        dismiss = if (canContinue) { { NeedsLinkingCancelButton(onEvent) } } else null,
        content = { Column { NeedsLinkingBody(pending, existing, adding, canContinue) } },
        confirm = { NeedsLinkingActions(existing, canContinue, onEvent, signingIn) },
    )
}

// Preview state for a signed-in sample account.
private fun sample(
    providers: Set<SignInProvider> = setOf(SignInProvider.Google),
    appleSignIn: Boolean = true,
    methods: SignInMethods = SignInMethods(known = true),
) = AccountUiState(
    signedInAs = "alex.morgan@example.com",
    firstName = "Alex",
    fullName = "Alex Morgan",
    appleSignIn = appleSignIn,
    providers = providers,
    methods = methods,
)

/**
 * The card and drawer wrappers differ only in which content they draw; both use the touch density.
 */
@Composable
internal fun CardSample(state: AccountUiState) {
    LinkTheme(LinkDensity.Touch) { cardSampleContent(state) }
}

@Composable
internal fun DrawerSample(state: AccountUiState) {
    LinkTheme(LinkDensity.Touch) { drawerSampleContent(state) }
}

/**
 * Each preview changes one argument of sample, so the other defaults stay as they are: Google
 * linked, Apple sign-in on and methods supported.
 */
@Preview
@Composable
private fun SignInMethodsGoogleOnlyPreview() = CardSample(sample(providers = setOf(SignInProvider.Google)))

@Preview
@Composable
private fun SignInMethodsBothPreview() = CardSample(sample(providers = Both))

@Preview
@Composable
private fun SignInMethodsAppleOnlyPreview() = CardSample(sample(providers = setOf(SignInProvider.Apple)))

// A host without Sign in with Apple: Google only.
@Preview
@Composable
private fun SignInMethodsHostWithoutApplePreview() = CardSample(sample(appleSignIn = false))

// The same host without Sign in with Apple, with both providers linked.
@Preview
@Composable
private fun SignInMethodsHostWithoutAppleBothPreview() =
    CardSample(sample(providers = Both, appleSignIn = false))

// Sign-in methods not yet resolved, with no linked providers.
@Preview
@Composable
private fun SignInMethodsCheckingPreview() =
    CardSample(sample(providers = emptySet(), methods = SignInMethods()))
