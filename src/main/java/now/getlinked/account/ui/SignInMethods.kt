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
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SignInMethodFailure
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.designsystem.components.segmentShape
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_sign_in_methods
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_close
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.needs_linking_body
import now.getlinked.ui.resources.needs_linking_unavailable
import now.getlinked.ui.resources.needs_linking_unknown
import now.getlinked.ui.resources.needs_linking_wrong_account
import now.getlinked.ui.resources.needs_linking_wrong_account_no_email
import now.getlinked.ui.resources.sign_in_again_to_remove_body
import now.getlinked.ui.resources.sign_in_again_to_remove_title
import now.getlinked.ui.resources.sign_in_method_add
import now.getlinked.ui.resources.sign_in_method_add_label
import now.getlinked.ui.resources.sign_in_method_apple
import now.getlinked.ui.resources.sign_in_method_checking
import now.getlinked.ui.resources.sign_in_method_connected
import now.getlinked.ui.resources.sign_in_method_failed
import now.getlinked.ui.resources.sign_in_method_google
import now.getlinked.ui.resources.sign_in_method_last
import now.getlinked.ui.resources.sign_in_method_not_added
import now.getlinked.ui.resources.sign_in_method_not_connected
import now.getlinked.ui.resources.sign_in_method_on_another_account
import now.getlinked.ui.resources.sign_in_method_remove
import now.getlinked.ui.resources.sign_in_method_remove_action
import now.getlinked.ui.resources.sign_in_method_remove_body
import now.getlinked.ui.resources.sign_in_method_remove_label
import now.getlinked.ui.resources.sign_in_method_remove_title
import now.getlinked.ui.resources.sign_in_method_sign_in
import now.getlinked.ui.resources.sign_in_method_sign_in_action
import now.getlinked.ui.resources.sign_in_method_sign_in_elsewhere
import now.getlinked.ui.resources.sign_in_method_unreachable
import now.getlinked.ui.resources.sign_in_methods_summary_both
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

/*
 * Compose UI for viewing and managing an account's sign-in methods, driven entirely by an
 * AccountUiState, with every user action sent out as an AccountEvent through onEvent.
 * SignInMethodsDialog walks SupportedProviders and renders one MethodRow per provider. Each row
 * works out from the state whether its method is connected, still being checked or being worked
 * on, and picks a remove button, a sign-in button or no action. SignInAgainPanel is shown when
 * removing a method first needs a fresh sign-in. The words and summary helpers turn failures and
 * the connected set into display text.
 */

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

/*
 * Builds the pieces of a sign-in method row and its dialog: a two-line text block, a remove
 * button, an add button with an optional cancel, and a done button. Each is stateless and turns
 * taps into callbacks or AccountEvent values, so the caller owns the working provider and busy
 * flag. The remove and add buttons share one enable rule, so only one provider's action is usable
 * while any operation runs.
 */

// This file holds helper composables for the sign-in methods list: the text
// of a method row, its remove button, its add and cancel actions, and the
// done button of the sign-in methods dialog. The row that uses them is
// declared elsewhere in the file.
@Composable
private fun ColumnScope.methodRowTexts(name: String, provider: SignInProvider, standing: String) {
    // Declared on ColumnScope, so it can only be called inside a Column, which stacks the name
    // above the status line.
    Text(text = name, style = MaterialTheme.typography.bodyLarge, maxLines = 1)
    // The status line gets a per-provider test tag, so tests can read each row's state separately.
    Text(
        text = standing,
        style = MaterialTheme.typography.bodyMedium,
        color = LinkTheme.colors.text2,
        maxLines = 1,
        modifier = Modifier.testTag(SignInMethodTags.state(provider)),
    )
}

@Composable
private fun methodRowRemoveButton(
    name: String,
    provider: SignInProvider,
    working: SignInProvider?,
    busy: Boolean,
    onRemove: () -> Unit,
) {
    // The row name is formatted into the spoken label, so screen readers can tell apart remove
    // buttons on different rows.
    val removeLabel = stringResource(Res.string.sign_in_method_remove_label, name)
    // With working set to another provider and busy false, working == null || busy is false and
    // the button is disabled; with nothing working, or with this row busy, it stays enabled.
    PillButton(
        text = stringResource(Res.string.sign_in_method_remove),
        onClick = onRemove,
        tone = PillStyle.Quiet,
        enabled = working == null || busy,
        busy = busy,
        modifier = Modifier
            .testTag(SignInMethodTags.remove(provider))
            .semantics(mergeDescendants = false) { contentDescription = removeLabel },
    )
}

@Composable
private fun methodRowActions(
    name: String,
    provider: SignInProvider,
    working: SignInProvider?,
    busy: Boolean,
    onEvent: (AccountEvent) -> Unit,
) {
    val addLabel = stringResource(Res.string.sign_in_method_add_label, name)
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        // Cancel appears only while busy and sends CancelSignIn, which names no provider.
        if (busy) {
            PillButton(
                text = stringResource(Res.string.action_cancel),
                onClick = { onEvent(AccountEvent.CancelSignIn) },
                tone = PillStyle.Quiet,
            )
        }
        // Uses the same enable rule as the remove button, so adding is blocked while a different
        // provider is working.
        PillButton(
            text = stringResource(Res.string.sign_in_method_add),
            onClick = { onEvent(AccountEvent.AddSignInMethod(provider)) },
            tone = PillStyle.Tonal,
            enabled = working == null || busy,
            busy = busy,
            modifier = Modifier
                .testTag(SignInMethodTags.add(provider))
                .semantics(mergeDescendants = false) { contentDescription = addLabel },
        )
    }
}

@Composable
private fun signInMethodsDoneButton(onDismiss: () -> Unit) {
    // Only forwards to onDismiss and emits no AccountEvent.
    PillButton(
        text = stringResource(Res.string.action_done),
        onClick = onDismiss,
        tone = PillStyle.Primary,
    )
}

/*
 * Renders the account screen's sign-in-methods and needs-linking content. The dialog and the
 * sample card both reuse SignInMethodsSection: the dialog adds vertical scrolling and hides the
 * header, and the card drops every event. The private body and actions composables choose their
 * wording and buttons from two inputs, whether an existing provider is known and whether it can
 * continue, so the text and the buttons always agree. Every user action leaves as an AccountEvent
 * through onEvent. No state is held here beyond remembered lambdas and the scroll state.
 */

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

/*
 * Wraps account UI pieces in fixed-size preview containers: the card sample in a reading-width
 * tonal panel, the sign-in methods section in a phone-width panel, and the linking panel centred
 * on a screen. Each wrapper passes its state straight through and supplies an empty event handler,
 * so interactions do nothing.
 */

/** Renders the card sample inside a reading-width tonal panel. */
@Composable
internal fun cardSampleContent(state: AccountUiState) {
    TonalPanel(
        modifier = Modifier.width(LinkSizes.readingWidth),
        padding = PaddingValues(LinkTheme.spacing.s6),
    ) {
        // Hands over the panel's content receiver so the column content is laid out within that
        // scope.
        CardSampleContent(state)
    }
}

/** Renders the sign-in methods section inside a phone-width panel, with a no-op event handler. */
@Composable
internal fun drawerSampleContent(state: AccountUiState) {
    TonalPanel(
        modifier = Modifier.width(LinkSizes.phonePreviewWidth),
        padding = PaddingValues(LinkTheme.spacing.s4),
    ) {
        // The empty handler is remembered so the same lambda instance survives recomposition.
        SignInMethodsSection(
            state = state,
            onEvent = remember { {} },
        )
    }
}

/** Renders the linking panel centred on the preview screen, with a no-op event handler. */
@Composable
private fun BoxScope.linkingOnContent(pending: PendingLink, signingInLoading: Boolean) {
    // Centring relies on the BoxScope receiver, so this must be called from inside a Box.
    Box(Modifier.align(Alignment.Center).padding(LinkTheme.spacing.s4)) {
        NeedsLinkingPanel(pending = pending, signingIn = signingInLoading, onEvent = remember { {} })
    }
}
