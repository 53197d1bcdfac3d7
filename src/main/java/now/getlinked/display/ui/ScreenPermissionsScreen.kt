/*
 * The Mac's screen permissions window: Screen Recording (to show and share the screen) and
 * Accessibility (to be controlled), each with its standing and a way to its Settings page, and a
 * recheck once the person comes back.
 */
package now.getlinked.display.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permissions_allowed
import now.getlinked.ui.resources.permissions_mac_accessibility
import now.getlinked.ui.resources.permissions_mac_accessibility_body
import now.getlinked.ui.resources.permissions_open_settings
import now.getlinked.ui.resources.permissions_screen_recording
import now.getlinked.ui.resources.permissions_screen_recording_features
import now.getlinked.ui.resources.permissions_title
import now.getlinked.ui.resources.permissions_check_again
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** The permissions window's size. */
val ScreenPermissionsWindowSize: DpSize = DpSize(460.dp, 400.dp)

/** Whether this Mac allows Screen Recording and Accessibility. */
data class ScreenPermissionsUiState(val screenRecording: Boolean, val accessibility: Boolean)

@Composable
fun ScreenPermissionsScreen(
    state: ScreenPermissionsUiState,
    onScreen: () -> Unit,
    onAccessibility: () -> Unit,
    onRecheck: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    Column(modifier.padding(spacing.s5), verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
        Text(stringResource(Res.string.permissions_title), style = MaterialTheme.typography.titleLarge)
        PermissionCard(Res.string.permissions_screen_recording, Res.string.permissions_screen_recording_features, state.screenRecording, onScreen, "screen")
        PermissionCard(Res.string.permissions_mac_accessibility, Res.string.permissions_mac_accessibility_body, state.accessibility, onAccessibility, "accessibility")
        // A permission granted in Settings shows once the Mac is asked again.
        TextAction(text = stringResource(Res.string.permissions_check_again), onClick = onRecheck, modifier = Modifier.fillMaxWidth().testTag("e2e:permissions.recheck"))
    }
}

@Composable
private fun PermissionCard(title: StringResource, body: StringResource, allowed: Boolean, onOpen: () -> Unit, tag: String) {
    val spacing = LinkTheme.spacing
    TonalCard(Modifier.fillMaxWidth().testTag("e2e:permissions.$tag.${if (allowed) "allowed" else "missing"}")) {
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s0_5)) {
                Text(stringResource(title), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(body), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
            }
            if (allowed) {
                Chip(stringResource(Res.string.permissions_allowed), style = ChipStyle.Success)
            } else {
                PillButton(text = stringResource(Res.string.permissions_open_settings), onClick = onOpen, style = PillStyle.Primary)
            }
        }
    }
}
