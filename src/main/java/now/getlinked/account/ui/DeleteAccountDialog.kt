/*
 * Renders the account-deletion flow as a modal. DeleteAccountHost decides whether the modal shows
 * and turns cancel or dismiss events into an onClosed call. DeleteAccountDialog supplies the
 * window and its dismiss rules, and DeleteAccountPanel picks one AccountAlertPanel layout for each
 * AccountDeletionUiState. Every button only emits an AccountEvent through onEvent; the panel holds
 * no deletion state, so the next state must come back in from the caller. The only local state is
 * the confirmation checkbox, remembered inside the Confirm branch, and small helpers lay out
 * paragraphs, copyable facts and the receipt's UTC time.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import kotlin.time.Instant

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.store.domain.Store
import now.getlinked.store.ui.LocalManageSubscription
import now.getlinked.store.ui.LocalPlan
import now.getlinked.store.ui.OfferPeriod
import now.getlinked.store.ui.PlanUiState
import now.getlinked.store.ui.currentPlan
import now.getlinked.store.ui.storeString
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_deleted_emailed
import now.getlinked.ui.resources.account_deleted_done
import now.getlinked.ui.resources.account_deleted_later
import now.getlinked.ui.resources.account_deleted_later_analytics
import now.getlinked.ui.resources.account_deleted_later_crash_reports
import now.getlinked.ui.resources.account_deleted_receipt
import now.getlinked.ui.resources.account_deleted_signed_out
import now.getlinked.ui.resources.account_deleted_signed_out_none
import now.getlinked.ui.resources.account_deleted_title
import now.getlinked.ui.resources.account_deleted_when
import now.getlinked.ui.resources.account_deleted_when_value
import now.getlinked.ui.resources.account_delete_app_store_renews
import now.getlinked.ui.resources.account_delete_app_store_renews_elsewhere
import now.getlinked.ui.resources.account_delete_body_data
import now.getlinked.ui.resources.account_delete_body_devices
import now.getlinked.ui.resources.account_delete_body_google
import now.getlinked.ui.resources.account_delete_body_subscription
import now.getlinked.ui.resources.account_delete_body_subscription_app_store
import now.getlinked.ui.resources.account_delete_confirm
import now.getlinked.ui.resources.account_delete_deleting
import now.getlinked.ui.resources.account_delete_failed_title
import now.getlinked.ui.resources.account_delete_manage_subscription
import now.getlinked.ui.resources.account_delete_rejected
import now.getlinked.ui.resources.account_delete_retry
import now.getlinked.ui.resources.account_delete_sign_in
import now.getlinked.ui.resources.account_delete_sign_in_body
import now.getlinked.ui.resources.account_delete_sign_in_title
import now.getlinked.ui.resources.account_delete_title
import now.getlinked.ui.resources.account_delete_understand
import now.getlinked.ui.resources.account_delete_unreachable
import now.getlinked.ui.resources.action_cancel

import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Shows the [DeleteAccountDialog] while [open] is set.
 *
 * With no deletion in [state] yet, the dialog starts at
 * [AccountDeletionUiState.Confirm]. [onClosed] runs when the user cancels the
 * confirmation or dismisses a finished deletion; every event is still passed
 * on to [onEvent].
 */
@Composable
fun DeleteAccountHost(
    state: AccountUiState,
    open: Boolean,
    onEvent: (AccountEvent) -> Unit,
    onClosed: () -> Unit,
) {
    // Returning before composing the dialog drops it from the tree, so the remembered checkbox
    // state inside it is forgotten and starts unchecked on the next open.
    if (!open) return
    // A null deletion means nothing has started yet, so Confirm is the default; the host passes
    // every other state through unchanged.
    DeleteAccountDialog(
        state = state.deletion ?: AccountDeletionUiState.Confirm,
        onEvent = { event ->
            if (event == AccountEvent.CancelDeleteAccount || event == AccountEvent.DismissDeletion) {
                // onClosed fires before the event is forwarded, and only for these two events;
                // ConfirmDeleteAccount and any others reach onEvent alone and leave the dialog
                // open.
                onClosed()
            }
            onEvent(event)
        },
    )
}

/**
 * Account deletion as a modal dialog. [DeleteAccountPanel] is the whole
 * content; this wrapper only gives it a window to sit in.
 */
@Composable
fun DeleteAccountDialog(
    state: AccountDeletionUiState,
    onEvent: (AccountEvent) -> Unit,
) {
    // While deleting, a dismiss is ignored; once done, it acts like the
    // finish button; otherwise it cancels.
    Dialog(
        onDismissRequest = {
            when (state) {
                // Ignoring dismiss while Deleting means back or escape cannot close the window
                // mid-request, and the panel offers no cancel button in this state either;
                // Confirm, NeedsSignIn and Failed fall to the else branch and cancel.
                AccountDeletionUiState.Deleting -> Unit
                is AccountDeletionUiState.Done -> onEvent(AccountEvent.DismissDeletion)
                else -> onEvent(AccountEvent.CancelDeleteAccount)
            }
        },
        // A click beside the panel does not dismiss it.
        properties = DialogProperties(dismissOnClickOutside = false),
    ) { DeleteAccountPanel(state, onEvent) }
}

/**
 * The deletion content without the dialog window.
 */
@Composable
fun DeleteAccountPanel(
    state: AccountDeletionUiState,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Shared cancel button, passed as the dismiss slot of Confirm, NeedsSignIn and Failed;
    // Deleting and Done omit it, so their action row holds a single item.
    val cancel: @Composable () -> Unit = {
        PillButton(
            label = stringResource(Res.string.action_cancel),
            onClick = { onEvent(AccountEvent.CancelDeleteAccount) },
            modifier = Modifier.testTag("e2e:account.deleteCancel"),
            style = PillStyle.Quiet,
        )
    }

    // Adding a deletion state needs a branch here and a decision in DeleteAccountDialog's dismiss
    // handling, where any state not matched there falls through to cancel.
    when (state) {
        // The remember is scoped to this branch, so moving from Confirm to Deleting and later back
        // to Confirm resets understood to false.
        AccountDeletionUiState.Confirm -> {
            // Gates only the confirm — escaping or cancelling stays free.
            var understood by remember { mutableStateOf(false) }
            // The confirm button stays disabled until the Understood row is checked, while the
            // dismiss slot is always enabled.
            AccountAlertPanel(
                title = stringResource(Res.string.account_delete_title),
                modifier = modifier.testTag("e2e:account.deleteConfirm"),
                dismiss = cancel,
                confirm = {
                    PillButton(
                        label = stringResource(Res.string.account_delete_confirm),
                        onClick = { onEvent(AccountEvent.ConfirmDeleteAccount) },
                        modifier = Modifier.testTag("e2e:account.deleteConfirmButton"),
                        style = PillStyle.Destructive,
                        enabled = understood,
                    )
                },
            ) {
                // Body paragraphs render in this order inside the panel's content column, each
                // from its own string resource.
                Paragraph(stringResource(Res.string.account_delete_body_devices))
                Paragraph(stringResource(Res.string.account_delete_body_data))
                Paragraph(stringResource(Res.string.account_delete_body_google))
                // Worded for the store the build sells through.
                Paragraph(storeString(
                    Res.string.account_delete_body_subscription,
                    Res.string.account_delete_body_subscription_app_store,
                ))
                // Only when the App Store renews the plan. The manage button
                // appears only where the app can open the subscription
                // settings; elsewhere the notice says so without a button.
                if (currentPlan().appStoreRenews) {
                    // A null LocalManageSubscription means the app cannot open the subscription
                    // settings; the same value picks the wording and whether the button appears,
                    // so text and button always agree.
                    val manage = LocalManageSubscription.current
                    Paragraph(
                        text = stringResource(
                            if (manage != null) Res.string.account_delete_app_store_renews
                            else Res.string.account_delete_app_store_renews_elsewhere,
                        ),
                        modifier = Modifier.testTag("e2e:account.deleteAppStoreRenews"),
                    )
                    // The manage lambda goes straight to onClick, so tapping it emits no
                    // AccountEvent and leaves the deletion state untouched.
                    if (manage != null) {
                        PillButton(
                            label = stringResource(Res.string.account_delete_manage_subscription),
                            onClick = manage,
                            modifier = Modifier.testTag("e2e:plan.manage"),
                            style = PillStyle.Tonal,
                        )
                    }
                }
                // The gate sits last, after every notice; toggling it only changes the local flag
                // and sends nothing to onEvent.
                Understood(understood) { understood = it }
            }
        }

        // No dismiss slot, so the action row holds only the spinner in the confirm position;
        // because the dialog also ignores dismiss here, this state stays on screen until the
        // caller supplies another.
        AccountDeletionUiState.Deleting -> AccountAlertPanel(
            title = stringResource(Res.string.account_delete_title),
            modifier = modifier,
            confirm = {
                CircularProgressIndicator(Modifier.size(LinkTheme.spacing.s5))
            },
        ) {
            // A polite live region lets a screen reader announce the progress text without cutting
            // off speech already under way.
            Text(
                text = stringResource(Res.string.account_delete_deleting),
                modifier = Modifier.semantics { liveRegion = LiveRegionMode.Polite },
                color = LinkTheme.colors.text2,
            )
        }

        // The sign-in button emits the same ConfirmDeleteAccount as the Confirm and Failed
        // buttons, so the event alone does not tell which panel sent it.
        AccountDeletionUiState.NeedsSignIn -> AccountAlertPanel(
            title = stringResource(Res.string.account_delete_sign_in_title),
            modifier = modifier,
            dismiss = cancel,
            confirm = {
                PillButton(
                    label = stringResource(Res.string.account_delete_sign_in),
                    onClick = { onEvent(AccountEvent.ConfirmDeleteAccount) },
                    style = PillStyle.Destructive,
                )
            },
        ) { Paragraph(stringResource(Res.string.account_delete_sign_in_body)) }

        is AccountDeletionUiState.Failed -> AccountAlertPanel(
            title = stringResource(Res.string.account_delete_failed_title),
            modifier = modifier,
            dismiss = cancel,
            confirm = {
                PillButton(
                    label = stringResource(Res.string.account_delete_retry),
                    onClick = { onEvent(AccountEvent.ConfirmDeleteAccount) },
                    style = PillStyle.Destructive,
                )
            },
        ) {
            // Retry re-sends ConfirmDeleteAccount directly, without passing through the checkbox
            // gate again.
            Paragraph(
                stringResource(
                    // An unreachable server reads differently from one that
                    // answered and refused.
                    if (state.unreachable) Res.string.account_delete_unreachable
                    else Res.string.account_delete_rejected,
                ),
            )
        }

        is AccountDeletionUiState.Done -> AccountAlertPanel(
            title = stringResource(Res.string.account_deleted_title),
            modifier = modifier,
            confirm = {
                PillButton(
                    label = stringResource(Res.string.account_deleted_done),
                    onClick = { onEvent(AccountEvent.DismissDeletion) },
                    style = PillStyle.Primary,
                )
            },
        ) {
            // Zero gets its own sentence instead of a plural form; any other count, such as 3 in
            // the preview, is passed both as the plural selector and as the format argument.
            Paragraph(
                when (state.signedOutNow) {
                    0 -> stringResource(Res.string.account_deleted_signed_out_none)
                    else -> pluralStringResource(
                        Res.plurals.account_deleted_signed_out,
                        state.signedOutNow,
                        state.signedOutNow,
                    )
                },
            )
            if (state.emailed) {
                Paragraph(stringResource(Res.string.account_deleted_emailed))
            }
            // The receipt id is shown exactly as given, in the monospace style and inside a
            // selection container, so it can be copied character for character.
            Fact(stringResource(Res.string.account_deleted_receipt), state.receiptId, mono = true)
            // Both parts are UTC, so the shown time can differ from the user's local clock; the
            // resource takes day and time as its two format arguments, in that order.
            val (day, time) = utcDayAndTime(state.completedAtMs)
            Fact(
                label = stringResource(Res.string.account_deleted_when),
                value = stringResource(Res.string.account_deleted_when_value, day, time),
            )
            // Data that is deleted later, one line each.
            if (state.pending.isNotEmpty()) {
                // The heading appears only when pending has entries, so an empty set shows neither
                // the heading nor any lines.
                Text(
                    text = stringResource(Res.string.account_deleted_later),
                    style = MaterialTheme.typography.titleSmall,
                )
                // Lines follow the set's iteration order; each DeletionLater value maps to one
                // string, so a new value needs its own branch here.
                state.pending.forEach { later ->
                    Paragraph(
                        stringResource(
                            when (later) {
                                DeletionLater.Analytics -> Res.string.account_deleted_later_analytics
                                DeletionLater.CrashReports -> Res.string.account_deleted_later_crash_reports
                            },
                        ),
                        secondary = true,
                    )
                }
            }
        }
    }
}

/**
 * An alert panel: a card-shaped surface holding the heading, the body, and
 * the action row.
 */
@Composable
fun AccountAlertPanel(
    title: String,
    confirm: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    dismiss: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    // The card is capped at dialogWidth with no minimum; it has s6 padding inside and s4 between
    // title, body and actions.
    val spacing = LinkTheme.spacing
    Surface(
        modifier = modifier.widthIn(max = LinkSizes.dialogWidth),
        shape = LinkTheme.shapes.card,
        color = LinkTheme.colors.well,
        contentColor = LinkTheme.colors.onSurface,
        shadowElevation = spacing.s2,
    ) {
        Column(
            modifier = Modifier.padding(spacing.s6),
            verticalArrangement = Arrangement.spacedBy(spacing.s4),
        ) {
            Text(title, style = MaterialTheme.typography.headlineSmall)
            // The body gets tighter s3 spacing than the s4 used between the title, body and action
            // sections.
            Column(verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
                content()
            }
            // Trailing-aligned action row: cancel on the leading edge, primary
            // action trailing.
            FlowRow(
                modifier = Modifier.align(Alignment.End),
                horizontalArrangement = Arrangement.spacedBy(spacing.s2, Alignment.End),
                verticalArrangement = Arrangement.spacedBy(spacing.s2),
                itemVerticalAlignment = Alignment.CenterVertically,
            ) {
                // Dismiss is composed first so it sits before confirm; when both don't fit the
                // width, the FlowRow wraps confirm onto a new line, still aligned to the end.
                dismiss?.invoke()
                confirm()
            }
        }
    }
}

/**
 * Body text in bodyMedium; secondary switches to the muted text2 colour, which the
 * pending-deletion lines use.
 */
@Composable
internal fun Paragraph(text: String, modifier: Modifier = Modifier, secondary: Boolean = false) {
    Text(
        text = text,
        modifier = modifier,
        color = if (secondary) LinkTheme.colors.text2 else LinkTheme.colors.onSurface,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/**
 * A small label above its value; mono keeps bodyMedium's size and weight and swaps only the font
 * family, through copy.
 */
@Composable
private fun Fact(label: String, value: String, mono: Boolean = false) {
    Column {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = LinkTheme.colors.text2,
        )
        // Selectable, so the value can be copied.
        SelectionContainer {
            Text(
                text = value,
                style = if (mono) MaterialTheme.typography.bodyMedium.copy(fontFamily = LinkTheme.mono)
                else MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * The confirmation's gate. The whole row is the toggle and carries the
 * checkbox role, so a screen reader gets the label and the checked state
 * together.
 */
@Composable
private fun Understood(checked: Boolean, onChange: (Boolean) -> Unit) {
    // One shape feeds focusRing, so the focus outline follows the whole row rather than just the
    // box.
    val shape = LinkTheme.shapes.md

    // The row is touch-target tall, and pressable flips checked on a tap anywhere in it; the
    // caller's onChange must store the new value, or the box won't change.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(LinkSizes.touchTarget)
            .focusRing(shape)
            .pressable(onClick = { onChange(!checked) }, role = Role.Checkbox),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onCheckedChange null the box is not clickable on its own and only mirrors checked,
        // so taps land on the row's pressable.
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            // The row carries the semantics; the box itself stays silent.
            modifier = Modifier.clearAndSetSemantics { }.padding(end = LinkTheme.spacing.s2),
            colors = CheckboxDefaults.colors(checkedColor = LinkTheme.colors.danger),
        )
        Text(text = stringResource(Res.string.account_delete_understand), style = MaterialTheme.typography.bodyLarge)
    }
}

/**
 * The completion receipt's UTC date and time, as `YYYY-MM-DD` and `HH:MM`.
 *
 * `Instant.toString()` is ISO-8601 (`YYYY-MM-DDThh:mm…Z`), so both parts sit
 * at fixed offsets.
 */
fun utcDayAndTime(ms: Long): Pair<String, String> {
    // In the ISO string, index 10 holds the T separator, so characters 0 until 10 give the date
    // and 11 until 16 give hours and minutes, dropping seconds, any fraction and the Z.
    val iso = Instant.fromEpochMilliseconds(ms).toString()
    return iso.substring(0, 10) to iso.substring(11, 16)
}

// ---- Previews -------------------------------------------------------------

@Preview @Composable
private fun DeleteAccountConfirmPreview() = LinkTheme {
    // Previews pass a no-op onEvent, so every button does nothing and each panel stays in the
    // state it was given.
    DeleteAccountDialog(AccountDeletionUiState.Confirm, onEvent = {})
}

@Preview @Composable
private fun DeleteAccountDeletingPreview() = LinkTheme {
    DeleteAccountDialog(AccountDeletionUiState.Deleting, onEvent = {})
}

@Preview @Composable
private fun DeleteAccountNeedsSignInPreview() = LinkTheme {
    DeleteAccountDialog(AccountDeletionUiState.NeedsSignIn, onEvent = {})
}

@Preview @Composable
private fun DeleteAccountUnreachablePreview() = LinkTheme {
    // The two Failed previews differ only in unreachable, showing the unreachable and the rejected
    // wording in turn.
    DeleteAccountDialog(AccountDeletionUiState.Failed(unreachable = true), onEvent = {})
}

@Preview @Composable
private fun DeleteAccountRejectedPreview() = LinkTheme {
    DeleteAccountDialog(AccountDeletionUiState.Failed(unreachable = false), onEvent = {})
}

@Preview @Composable
private fun DeleteAccountDonePreview() = LinkTheme {
    // A non-zero count, emailed set and both pending entries together show every optional line of
    // the Done panel at once.
    DeleteAccountDialog(
        AccountDeletionUiState.Done(
            signedOutNow = 3,
            emailed = true,
            pending = setOf(DeletionLater.Analytics, DeletionLater.CrashReports),
            // 2026-11-05T16:20:00.000Z.
            completedAtMs = PREVIEW_DELETED_AT,
            receiptId = "dlt_8f2c91ab77e04d18",
        ),
        onEvent = {},
    )
}

/** No other device was signed out. */
@Preview @Composable
private fun DeleteAccountDoneNoneReachedPreview() = LinkTheme {
    // A zero count with nothing emailed or pending gives the smallest Done panel: the none
    // sentence, the receipt and the time only.
    DeleteAccountDialog(
        AccountDeletionUiState.Done(
            signedOutNow = 0,
            emailed = false,
            pending = emptySet(),
            completedAtMs = PREVIEW_DELETED_AT,
            receiptId = "dlt_8f2c91ab77e04d18",
        ),
        onEvent = {},
    )
}

private const val PREVIEW_DELETED_AT = 1_793_895_600_000L

/** A yearly App Store plan whose renewal is automatic. */
internal val AppStoreRenewing = PlanUiState(
    pro = true,
    period = OfferPeriod.Year,
    price = "£25.99",
    until = "3 Nov 2027",
    renews = true,
    productId = "pro_year",
    boughtIn = Store.AppStore,
)

/** The confirmation, warning that an App Store subscription keeps renewing. */
@Preview @Composable
private fun DeleteAccountAppStoreRenewsPreview() = LinkTheme {
    // Supplies AppStoreRenewing through LocalPlan, which currentPlan reads in the Confirm branch
    // to decide on the App Store notice.
    CompositionLocalProvider(LocalPlan provides AppStoreRenewing) {
        DeleteAccountDialog(
            AccountDeletionUiState.Confirm,
            onEvent = {},
        )
    }
}

/** The confirmation for an App Store plan that does not renew. */
@Preview @Composable
private fun DeleteAccountAppStoreNothingRenewsPreview() = LinkTheme {
    // copy changes only renews and keeps the rest of AppStoreRenewing, so this preview differs
    // from the renewing one in that single field.
    CompositionLocalProvider(LocalPlan provides AppStoreRenewing.copy(renews = false)) {
        DeleteAccountDialog(AccountDeletionUiState.Confirm, onEvent = {})
    }
}

/** A renewing App Store plan where the app cannot open the subscription settings. */
@Preview @Composable
private fun DeleteAccountAppStoreRenewsElsewherePreview() = LinkTheme {
    // Providing null for LocalManageSubscription selects the elsewhere wording and leaves out the
    // manage button.
    CompositionLocalProvider(
        LocalPlan provides AppStoreRenewing,
        LocalManageSubscription provides null,
    ) { DeleteAccountDialog(AccountDeletionUiState.Confirm, onEvent = {}) }
}
