/*
 * Builds the pieces of a sign-in method row and its dialog: a two-line text block, a remove
 * button, an add button with an optional cancel, and a done button. Each is stateless and turns
 * taps into callbacks or AccountEvent values, so the caller owns the working provider and busy
 * flag. The remove and add buttons share one enable rule, so only one provider's action is usable
 * while any operation runs.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.sign_in_method_add
import now.getlinked.ui.resources.sign_in_method_add_label
import now.getlinked.ui.resources.sign_in_method_remove
import now.getlinked.ui.resources.sign_in_method_remove_label
import org.jetbrains.compose.resources.stringResource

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
