/*
 * The prompt that offers to show linked devices in Finder's sidebar: what it does, a way to the
 * System Settings page that turns the file provider on, and Not now. While the person is off in
 * Settings the prompt waits for the provider to arrive.
 */
package now.getlinked.files.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TextAction
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.finder_body
import now.getlinked.ui.resources.finder_not_now
import now.getlinked.ui.resources.finder_open_settings
import now.getlinked.ui.resources.finder_title
import org.jetbrains.compose.resources.stringResource

/** The device that would show in Finder ([linkDisplayName]); [isAwaitingArrival] while Settings is open. */
data class FinderPromptUiState(val linkDisplayName: String, val isAwaitingArrival: Boolean = false)

@Composable
fun FinderPromptScreen(
    state: FinderPromptUiState,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    Column(modifier.testTag("e2e:finder.prompt"), verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
        Text(state.linkDisplayName, style = MaterialTheme.typography.labelLarge, color = LinkTheme.colors.text2)
        Text(stringResource(Res.string.finder_title), style = MaterialTheme.typography.titleLarge)
        Text(stringResource(Res.string.finder_body), style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing.s2, androidx.compose.ui.Alignment.End)) {
            TextAction(text = stringResource(Res.string.finder_not_now), onClick = onDismiss, modifier = Modifier.testTag("e2e:finder.notNow"))
            // While waiting for the provider to arrive the button stays busy, so a second tap opens nothing.
            PillButton(
                text = stringResource(Res.string.finder_open_settings),
                onClick = onConfirm,
                style = PillStyle.Primary,
                busy = state.isAwaitingArrival,
                modifier = Modifier.testTag("e2e:finder.openSettings"),
            )
        }
    }
}
