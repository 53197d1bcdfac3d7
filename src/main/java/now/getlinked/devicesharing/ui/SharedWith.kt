/*
 * What an owner's device page shows of the device's shares: the row of people it is shared with,
 * and the card that stands in for it while the shares are paused (the plan that carried them
 * lapsed), offering Pro again and the list of past shares.
 */
package now.getlinked.devicesharing.ui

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
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.OwnerAvatar
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.pressable
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.reach_action_get_pro
import now.getlinked.ui.resources.sharing_guest_paused
import now.getlinked.ui.resources.sharing_title
import org.jetbrains.compose.resources.stringResource

/** Who a device is shared with: [people] in all, the [names] and [photos] of those who joined (index-aligned), and the emails still invited. */
data class SharedWithRowState(
    val people: Int,
    val names: List<String> = emptyList(),
    val pendingEmails: List<String> = emptyList(),
    val photos: List<String?> = emptyList(),
)

/** The people a device is shared with, their avatars and names; a tap opens the device's sharing. */
@Composable
fun SharedWithRow(row: SharedWithRowState, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    TonalCard(modifier.pressable(label = stringResource(Res.string.sharing_title), role = null, onClick = onClick).testTag("e2e:sharing.sharedWith")) {
        Row(
            Modifier.fillMaxWidth().padding(spacing.s4),
            horizontalArrangement = Arrangement.spacedBy(spacing.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            row.names.zip(row.photos + List((row.names.size - row.photos.size).coerceAtLeast(0)) { null }).take(3).forEach { (name, photo) ->
                OwnerAvatar(photo = photo, name = name)
            }
            Column(Modifier.weight(1f)) {
                Text(stringResource(Res.string.sharing_title), style = MaterialTheme.typography.titleSmall)
                Text((row.names + row.pendingEmails).joinToString(", "), style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
            }
        }
    }
}

/** The shares of a device, paused: who they were with, Pro to carry them again, and the device's sharing. */
@Composable
fun SharingPausedCard(pastShares: String, onGetPro: () -> Unit, onSeeHistory: () -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    TonalCard(modifier.fillMaxWidth().testTag("e2e:sharing.paused")) {
        Column(Modifier.fillMaxWidth().padding(spacing.s4), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            Text(stringResource(Res.string.sharing_guest_paused), style = MaterialTheme.typography.titleSmall)
            if (pastShares.isNotEmpty()) Text(pastShares, style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
            Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
                PillButton(stringResource(Res.string.reach_action_get_pro), onGetPro, style = PillStyle.Primary)
                PillButton(stringResource(Res.string.sharing_title), onSeeHistory, style = PillStyle.Quiet)
            }
        }
    }
}
