/*
 * The Do Not Disturb section of a device's sound page: one switch that turns syncing with the
 * device on or off, and while it is on, a note on what follows.
 */
package now.getlinked.dnd.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.dnd_sync_mac
import now.getlinked.ui.resources.dnd_sync_mac_body
import now.getlinked.ui.resources.dnd_sync_note
import org.jetbrains.compose.resources.stringResource

@Composable
fun DndCards(state: DndUiState, modifier: Modifier = Modifier, onEvent: (DndEvent) -> Unit) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
        SwitchRow(
            title = stringResource(Res.string.dnd_sync_mac),
            description = stringResource(Res.string.dnd_sync_mac_body),
            checked = state.synced,
            onCheckedChange = { onEvent(DndEvent.SyncChanged(it)) },
            enabled = state.connected,
        )
        if (state.synced) {
            Text(stringResource(Res.string.dnd_sync_note), style = MaterialTheme.typography.bodySmall)
        }
    }
}
