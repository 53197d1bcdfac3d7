/*
 * Shows one card per permission group for a place and a switch row for each permission in it. A
 * fully granted place can shrink to a single tappable summary row. Otherwise the card lists its
 * permission rows, headed by a status message when the place is offline or has no rows.
 * PermissionGroupCard keeps only a local expanded flag and passes each row to PermissionRowView,
 * along with whether the place is online. All changes leave through the onEvent callback, and
 * cards share no state.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.GroupedCard
import now.getlinked.designsystem.components.IconAvatar
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permissions_hide_details
import now.getlinked.ui.resources.permissions_last_known
import now.getlinked.ui.resources.permissions_offline
import org.jetbrains.compose.resources.stringResource

@Composable
private fun PermissionGroupCard(
    group: PermissionGroup,
    onEvent: (FeaturesEvent) -> Unit,
    expandAll: Boolean,
) {
    val colors = LinkTheme.colors
    val place = group.place
    // complete decides both whether the summary row can show and whether the hide-details row is
    // added. The expanded flag below reads expandAll only when the card first enters composition,
    // because remember has no key.
    val complete = group.allGranted
    // Each card owns its detail-rows toggle.
    var expanded by remember { mutableStateOf(expandAll) }

    GroupedCard {
        // A complete place collapses to a single all-set row until the user expands it.
        if (complete && !expanded) {
            ListRow(
                modifier = Modifier.testTag("e2e:features.allSet.${place.e2eKey}"),
                onClick = { expanded = true },
                leading = { IconAvatar(painterResource(place.icon)) },
                trailing = { ExpandIcon() },
                content = {
                    Text(text = group.place.label, color = colors.success)
                },
            )
            // Returning here leaves the summary row as the card's only content.
            return@GroupedCard
        }
        Column {
            // With no rows, only this message row appears and the inner Column draws nothing. With
            // rows on an offline place, a last-known header and a divider come before them.
            if (group.rows.isEmpty()) {
                ListRow(stringResource(Res.string.permissions_offline))
            } else if (!place.online) {
                ListRow(stringResource(Res.string.permissions_last_known))
                RowDivider()
            }
            // Rows are dimmed while the place is offline.
            Column(modifier = if (place.online) Modifier else Modifier.alpha(0.6f)) {
                // Dividers go only between rows, so three rows get two dividers.
                group.rows.forEachIndexed { index, row ->
                    if (index > 0) RowDivider()
                    // Passing place.online as live disables every switch while the place is
                    // offline, so these rows send no events.
                    PermissionRowView(row, onEvent, live = place.online)
                }
            }

            // Lets a complete place collapse back to its all-set row.
            if (complete) {
                RowDivider()
                ListRow(
                    headline = stringResource(Res.string.permissions_hide_details),
                    onClick = { expanded = false },
                    trailing = { ExpandIcon(modifier = Modifier.rotate(180f)) },
                )
            }
        }
    }
}

@Composable
fun PermissionRowView(row: PermissionRow, onEvent: (FeaturesEvent) -> Unit, live: Boolean) {
    val icon = row.icon
    // The switch has no local state and shows row.granted. It changes only when the caller
    // recomposes with an updated row after handling the event.
    ListRow(
        headline = row.label,
        leading = { IconAvatar(painterResource(icon)) },
        trailing = {
            Switch(
                checked = row.granted,
                // Switching on asks to fix the permission, switching off turns it off.
                onCheckedChange = { on ->
                    onEvent(if (on) FeaturesEvent.Fix(row.item) else FeaturesEvent.TurnOff(row.item))
                },
                enabled = live,
            )
        },
    )
}
