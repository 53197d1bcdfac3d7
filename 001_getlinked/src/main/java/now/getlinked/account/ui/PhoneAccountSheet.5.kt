/*
 * Builds the phone account sheet from a centered, evenly spaced column wrapper, a header with
 * avatar, greeting and sign-in identity, and a block of rows. Everything shown comes from the
 * AccountUiState passed in. Taps leave only through the caller's lambdas and onEvent.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TextAction
import now.getlinked.legal.ui.LegalLinks
import now.getlinked.store.ui.PlanAvatar
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_phone_greeting
import now.getlinked.ui.resources.account_sign_out
import org.jetbrains.compose.resources.stringResource

/**
 * Centers every child horizontally and puts LinkTheme spacing s3 between them, so anything emitted
 * inside gets the same gap.
 */
@Composable
internal fun AccountColumn(
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) { content() }
}

/**
 * Emits three siblings without a container of its own, so the caller's layout arranges them.
 */
@Composable
internal fun AccountWho(state: AccountUiState) {
    PlanAvatar(
        state.firstName, state.photo, size = LinkSizes.accountSheetAvatar,
        status = state.avatarStatus,
    )
    Text(
        stringResource(Res.string.account_phone_greeting, state.firstName),
        style = MaterialTheme.typography.headlineSmall,
        textAlign = TextAlign.Center,
    )
    // A null signedInAs still emits this Text with an empty string rather than skipping it.
    Text(
        state.signedInAs ?: "",
        style = MaterialTheme.typography.bodyMedium,
        color = LinkTheme.colors.text2,
        textAlign = TextAlign.Center,
    )
}

@Composable
internal fun AccountRows(
    state: AccountUiState,
    onPlan: () -> Unit,
    onManageDevices: () -> Unit,
    onRemove: () -> Unit,
    onChooseDevices: () -> Unit,
    onGoogleHome: () -> Unit,
    highlightGoogleHome: Boolean,
    onEvent: (AccountEvent) -> Unit,
) {
    val macs = state.linkedMacRows
    // Plan, linked Macs, device management and Google Home rows.
    SegmentedList {
        accountRowItems(state, macs.map { it.name }, onPlan, onManageDevices, onChooseDevices, onGoogleHome, highlightGoogleHome)
    }

    // Sign-in methods sit after the list and before sign-out, and their actions go out through
    // onEvent.
    SignInMethodsSection(state = state, onEvent = onEvent)
    TextAction(
        text = stringResource(Res.string.account_sign_out),
        onClick = onRemove,
        modifier = Modifier.testTag("e2e:account.signOut"),
    )
    LegalLinks(textAlign = TextAlign.Center)
}
