/*
 * The Sharing section's invite form on the Mac, drawn over a device's sharing page while it invites:
 * the email to invite (none makes a link), the link of the invite just made with its Copy, Send and
 * Cancel. Every press goes to the sharing page as its event.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.devicesharing.application.SharingPageEvent
import now.getlinked.devicesharing.application.SharingPageUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_send
import now.getlinked.ui.resources.mac_sharing_copy_link
import now.getlinked.ui.resources.mac_sharing_invite_email
import now.getlinked.ui.resources.mac_sharing_invite_link
import now.getlinked.ui.resources.mac_sharing_invite_refused
import now.getlinked.ui.resources.mac_sharing_invite_someone
import org.jetbrains.compose.resources.stringResource

/** The invite form of the sharing page in [state]; nothing while it doesn't invite. */
@Composable
fun MacInvitePane(state: SharingPageUiState, onEvent: (SharingPageEvent) -> Unit, modifier: Modifier = Modifier) {
    if (!state.inviting) return
    val spacing = LinkTheme.spacing
    CardGroup(stringResource(Res.string.mac_sharing_invite_someone), modifier) {
        // The field keeps what is typed: the state comes back a frame or more later, and a field set
        // back to an older text loses the keys typed since.
        var email by remember { mutableStateOf(state.email) }
        TonalTextField(
            value = email,
            onValueChange = { email = it; onEvent(SharingPageEvent.EmailChanged(it)) },
            placeholder = stringResource(Res.string.mac_sharing_invite_email),
            modifier = Modifier.fillMaxWidth().padding(vertical = spacing.s2).testTag("e2e:mac.sharing.inviteEmail"),
        )
        if (state.refusal != null) {
            Text(stringResource(Res.string.mac_sharing_invite_refused), color = LinkTheme.colors.danger, style = MaterialTheme.typography.bodyMedium)
        }
        state.link?.let { link ->
            ListRow(
                title = stringResource(Res.string.mac_sharing_invite_link),
                subtitle = link,
                trailing = { PillButton(stringResource(Res.string.mac_sharing_copy_link), onClick = { onEvent(SharingPageEvent.CopyLink) }) },
            )
        }
        Row(Modifier.padding(vertical = spacing.s2), horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
            PillButton(stringResource(Res.string.action_send), onClick = { onEvent(SharingPageEvent.SendInvite) }, style = PillStyle.Primary, busy = state.working)
            PillButton(stringResource(Res.string.action_cancel), onClick = { onEvent(SharingPageEvent.CloseInvite) }, style = PillStyle.Ghost)
        }
    }
}
