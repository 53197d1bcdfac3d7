/*
 * The prompt a device shows while a Mac waits on one of its features: who asks, for what, and what
 * stands in front of it, with the answers that block allows.
 */
package now.getlinked.access.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.BottomSheet
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.access_allow_always
import now.getlinked.ui.resources.access_allow_once
import now.getlinked.ui.resources.access_deny
import now.getlinked.ui.resources.access_prompt_busy
import now.getlinked.ui.resources.access_prompt_disabled
import now.getlinked.ui.resources.access_prompt_needs_approval
import now.getlinked.ui.resources.access_prompt_needs_permission
import now.getlinked.ui.resources.access_prompt_title
import now.getlinked.ui.resources.access_prompt_unsupported
import now.getlinked.ui.resources.feature_cards_continue
import org.jetbrains.compose.resources.stringResource

/**
 * [uiState]'s Mac asks for a feature: a missing permission is fixed on Continue, a feature turned
 * off here is allowed once, one that needs approval once or always; closing the sheet says no.
 */
@Composable
fun AccessPrompt(uiState: AccessPromptUiState, onEvent: (AccessPromptEvent) -> Unit) {
    val deny = { onEvent(AccessPromptEvent.Deny) }
    // Tapping beside the sheet leaves the request waiting.
    ModalSheet(onDismiss = {}, modifier = Modifier.testTag("e2e:access.prompt")) {
        BottomSheet(
            title = stringResource(Res.string.access_prompt_title, uiState.macName, uiState.feature.label),
            onDismiss = deny,
            modifier = Modifier.padding(horizontal = LinkTheme.spacing.s4),
            footer = {
                Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                    PillButton(text = stringResource(Res.string.access_deny), onClick = deny, style = PillStyle.Quiet, modifier = Modifier.testTag("e2e:access.deny"))
                    when (uiState.block) {
                        is FeatureBlock.NeedsPermission ->
                            PillButton(text = stringResource(Res.string.feature_cards_continue), onClick = { onEvent(AccessPromptEvent.Continue) }, style = PillStyle.Primary, modifier = Modifier.testTag("e2e:access.continue"))
                        FeatureBlock.Disabled ->
                            PillButton(text = stringResource(Res.string.access_allow_once), onClick = { onEvent(AccessPromptEvent.AllowOnce) }, style = PillStyle.Primary, modifier = Modifier.testTag("e2e:access.once"))
                        FeatureBlock.NeedsApproval -> {
                            PillButton(text = stringResource(Res.string.access_allow_once), onClick = { onEvent(AccessPromptEvent.AllowOnce) }, style = PillStyle.Tonal, modifier = Modifier.testTag("e2e:access.once"))
                            PillButton(text = stringResource(Res.string.access_allow_always), onClick = { onEvent(AccessPromptEvent.AllowAlways) }, style = PillStyle.Primary, modifier = Modifier.testTag("e2e:access.always"))
                        }
                        FeatureBlock.Busy, FeatureBlock.Unsupported -> Unit
                    }
                }
            },
        ) {
            Text(
                text = promptText(uiState),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun promptText(state: AccessPromptUiState): String {
    val feature = state.feature.label
    return when (val block = state.block) {
        is FeatureBlock.NeedsPermission -> stringResource(Res.string.access_prompt_needs_permission, feature, block.permission.label)
        FeatureBlock.Disabled -> stringResource(Res.string.access_prompt_disabled, feature, state.macName)
        FeatureBlock.NeedsApproval -> stringResource(Res.string.access_prompt_needs_approval, state.macName, feature)
        FeatureBlock.Busy -> stringResource(Res.string.access_prompt_busy, feature)
        FeatureBlock.Unsupported -> stringResource(Res.string.access_prompt_unsupported)
    }
}
