/*
 * Renders the account screen's list of sign-in methods and turns taps on it into account events.
 * `methodRows` picks which providers get a row and `label` names each one. `SignInMethodsSection`
 * shows each row either as signed in, where it can be removed, or as one that can still be added.
 * Removal goes through a local confirmation dialog held in `pendingRemoval` before any event is
 * sent. The reducer's state also drives a failure note and a sign-in-again dialog that blocks the
 * screen, so the section only reads state and reports back through `onEvent`.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sign_in_method_apple
import now.getlinked.ui.resources.sign_in_method_google
import now.getlinked.ui.resources.sign_in_method_remove
import now.getlinked.ui.resources.sign_in_method_remove_body
import now.getlinked.ui.resources.sign_in_method_remove_title
import now.getlinked.ui.resources.sign_in_methods_title

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

private val Both = setOf(SignInProvider.Google, SignInProvider.Apple)

private const val SampleEmail = "sample.user@example.com"

private val PendingApple = PendingLink(SampleEmail, SignInProvider.Apple, SignInProvider.Google, true)

private val RemovingApple = RemovalNeedsSignIn(SignInProvider.Apple, SignInProvider.Google)

/**
 * The `when` has no `else`, so every entry of the `SignInProvider` enum must have a label here or
 * this will not compile.
 */
val SignInProvider.label: StringResource
    get() = when (this) {
        SignInProvider.Google -> Res.string.sign_in_method_google
        SignInProvider.Apple -> Res.string.sign_in_method_apple
    }

/** Providers that are either signed in or can still be linked. */
val AccountUiState.methodRows: List<SignInProvider>
    get() = SignInProvider.entries.filter { it in providers || offers(it) }

/**
 * The sign-in methods section: signed-in providers with a Remove per removable row (tap → in-app
 * confirm → remove) and the providers you can still link.
 */
@Composable
fun SignInMethodsSection(
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
    segmented: Boolean = false,
    titled: Boolean = true,
) {
    // Returning before the effects are set up means no shown or dismissed events are sent while
    // signed out. If `signedIn` turns false while this section is on screen, the effects leave
    // composition, so the dismissed event below fires.
    if (!state.signedIn) return

    // Tells the reducer when the section is shown and when it goes away.
    val send = rememberUpdatedState(onEvent)
    // This is keyed on `signedInAs`, so switching accounts sends `SignInMethodsShown` again.
    // Reading through `send` uses the latest `onEvent` without restarting either effect.
    LaunchedEffect(state.signedInAs) { send.value(AccountEvent.SignInMethodsShown) }
    // With a `Unit` key this runs once each time the section enters composition. Its `onDispose`
    // reports the dismissal when the section leaves.
    DisposableEffect(Unit) { onDispose { send.value(AccountEvent.DismissSignInMethodNote) } }

    // The provider awaiting in-app removal confirmation (confirm-before-destructive).
    var pendingRemoval by remember { mutableStateOf<SignInProvider?>(null) }
    // Rows keep the enum's order and drop providers that are neither signed in nor offered. For
    // example, signed in with Google and offered Apple gives [Google, Apple].
    val rows = state.methodRows
    val sectionTitle = stringResource(Res.string.sign_in_methods_title)

    Column(
        modifier = modifier.testTag("e2e:account.methods"),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        if (segmented) {
            SegmentedList(title = if (titled) sectionTitle else null) {
                rows.forEach { provider ->
                    item {
                        // The signed-in check comes first, so a provider that is both signed in
                        // and offered shows as signed, with Remove, and not as Add.
                        when {
                            provider in state.providers ->
                                SignInMethodRow(
                                    provider = provider,
                                    action = { MethodAction.Signed() },
                                    onAction = { pendingRemoval = provider },
                                )
                            // Adding sends its request at once with no confirmation, because it
                            // removes nothing. A tap on a signed row only sets `pendingRemoval`.
                            state.offers(provider) ->
                                SignInMethodRow(provider, { MethodAction.Add }) {
                                    onEvent(AccountEvent.AddSignInMethod(provider))
                                }
                            else -> Unit
                        }
                    }
                }
            }
        } else {
            // This repeats the segmented branch's row logic inside a lambda so it can sit in
            // either a titled `CardGroup` or a plain `Column`. Any change to the rows must be made
            // in both places.
            val card: @Composable () -> Unit = {
                rows.forEach { provider ->
                    when {
                        provider in state.providers ->
                            SignInMethodRow(
                                provider = provider,
                                action = { MethodAction.Signed() },
                                onAction = { pendingRemoval = provider },
                            )
                        state.offers(provider) ->
                            SignInMethodRow(provider, { MethodAction.Add }) {
                                onEvent(AccountEvent.AddSignInMethod(provider))
                            }
                        else -> Unit
                    }
                }
            }
            if (titled) CardGroup(sectionTitle) { card() }
            else Column { card() }
        }

        // Sign-in-method error note (non-destructive add / smart-removal sign-in failures).
        state.methods.failure?.let { failure ->
            Text(
                text = failure.words(),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier
                    .padding(horizontal = LinkTheme.spacing.s2)
                    .testTag("e2e:account.methods.note"),
            )
        }
    }

    // In-app confirmation (only for providers you can step away from).
    pendingRemoval?.let { provider ->
        val stays = state.providers.firstOrNull { it != provider } ?: provider
        // `stays` is the first other signed-in provider and is named in the dialog body. With
        // {Google, Apple}, removing Apple gives Google. If the provider is the only one, it names
        // itself. Confirming clears `pendingRemoval` first, so the dialog closes as the removal
        // request goes out.
        RemoveDialog(
            title = stringResource(Res.string.sign_in_method_remove_title, stringResource(provider.label)),
            subtitle = stringResource(Res.string.sign_in_method_remove_body, stringResource(stays.label)),
            onConfirm = {
                pendingRemoval = null
                onEvent(AccountEvent.RemoveSignInMethod(provider))
            },
            onDismiss = { pendingRemoval = null },
            removeLabel = stringResource(Res.string.sign_in_method_remove),
        )
    }

    // The one removal still without sign-in — blocking, cannot be dismissed by back or outside tap.
    state.methods.signInAgain?.let { waiting ->
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
            ),
        ) {
            // `onDismissRequest` does nothing, so this dialog stays open until the reducer sets
            // `state.methods.signInAgain` back to null.
            SignInAgainSurface(waiting, state, onEvent)
        }
    }
}
