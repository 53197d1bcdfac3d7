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
            title = "${uiState.macName} asks for ${uiState.feature.label}",
            onDismiss = deny,
            modifier = Modifier.padding(horizontal = LinkTheme.spacing.s4),
            footer = {
                Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                    PillButton(text = "Don't allow", onClick = deny, style = PillStyle.Quiet, modifier = Modifier.testTag("e2e:access.deny"))
                    when (uiState.block) {
                        is FeatureBlock.NeedsPermission ->
                            PillButton(text = "Continue", onClick = { onEvent(AccessPromptEvent.Continue) }, style = PillStyle.Primary, modifier = Modifier.testTag("e2e:access.continue"))
                        FeatureBlock.Disabled ->
                            PillButton(text = "Allow once", onClick = { onEvent(AccessPromptEvent.AllowOnce) }, style = PillStyle.Primary, modifier = Modifier.testTag("e2e:access.once"))
                        FeatureBlock.NeedsApproval -> {
                            PillButton(text = "Allow once", onClick = { onEvent(AccessPromptEvent.AllowOnce) }, style = PillStyle.Tonal, modifier = Modifier.testTag("e2e:access.once"))
                            PillButton(text = "Always allow", onClick = { onEvent(AccessPromptEvent.AllowAlways) }, style = PillStyle.Primary, modifier = Modifier.testTag("e2e:access.always"))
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

private fun promptText(state: AccessPromptUiState): String {
    val feature = state.feature.label
    return when (val block = state.block) {
        is FeatureBlock.NeedsPermission -> "$feature needs ${block.permission.label} on this device. Continue to allow it."
        FeatureBlock.Disabled -> "$feature is turned off on this device. Allow ${state.macName} to use it this once?"
        FeatureBlock.NeedsApproval -> "Allow ${state.macName} to use $feature on this device?"
        FeatureBlock.Busy -> "$feature is in use for someone else right now."
        FeatureBlock.Unsupported -> "This device can't do this."
    }
}
