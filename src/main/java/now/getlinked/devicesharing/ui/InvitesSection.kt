/*
 * The home page's invites section: each invite sent to this account that waits for an answer, with
 * who shares which device, joining it with this device, or leaving it for now. A collapsed section
 * shows only the first invite.
 */
package now.getlinked.devicesharing.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.typography
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.invitation_join_with_device
import now.getlinked.ui.resources.sharing_mac_not_now
import now.getlinked.ui.resources.sharing_shared_by_full
import org.jetbrains.compose.resources.stringResource

/** The invites in [state]; nothing while none waits. */
@Composable
fun InvitesSection(state: InvitesSectionUiState, onEvent: (InvitesSectionEvent) -> Unit, modifier: Modifier = Modifier) {
    if (state.invites.isEmpty()) return
    val spacing = LinkTheme.spacing
    val shown = if (state.expanded) state.invites else state.invites.take(1)
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
        shown.forEach { invite ->
            TonalCard(Modifier.fillMaxWidth().testTag("e2e:home.invite"), contentPadding = PaddingValues(spacing.s4)) {
                Text(invite.deviceName, style = LinkTheme.typography.titleMedium)
                Text(stringResource(Res.string.sharing_shared_by_full, invite.ownerName), style = LinkTheme.typography.bodySmall, color = LinkTheme.colors.text2)
                Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
                    PillButton(stringResource(Res.string.invitation_join_with_device), { onEvent(InvitesSectionEvent.Accept(invite)) }, style = PillStyle.Primary)
                    PillButton(stringResource(Res.string.sharing_mac_not_now), { onEvent(InvitesSectionEvent.Ignore(invite)) }, style = PillStyle.Quiet)
                }
            }
        }
    }
}
