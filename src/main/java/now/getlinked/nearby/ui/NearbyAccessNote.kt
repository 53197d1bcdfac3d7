/*
 * The note under a nearby switch that says why nearby linking can't run yet, with the one action
 * that clears it: turn Bluetooth on, or allow nearby. With access ready it shows nothing.
 */
package now.getlinked.nearby.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.NoteCard
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.offline_walk_needs_bluetooth
import now.getlinked.ui.resources.offline_walk_turn_on_bluetooth
import now.getlinked.ui.resources.reach_action_allow_nearby
import now.getlinked.ui.resources.reach_note_nearby_not_allowed
import org.jetbrains.compose.resources.stringResource

/** Why [access] keeps nearby from running, and [onAllow] to fix it; [asking] while that is under way. */
@Composable
fun NearbyAccessNote(access: NearbyAccess, asking: Boolean, onAllow: () -> Unit, modifier: Modifier = Modifier) {
    if (access == NearbyAccess.Ready) return
    val bluetooth = access == NearbyAccess.BluetoothOff
    Column(modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal).testTag("e2e:nearby.access")) {
        NoteCard(
            text = stringResource(if (bluetooth) Res.string.offline_walk_needs_bluetooth else Res.string.reach_note_nearby_not_allowed),
            tint = LinkTheme.colors.warning,
        )
        PillButton(
            text = stringResource(if (bluetooth) Res.string.offline_walk_turn_on_bluetooth else Res.string.reach_action_allow_nearby),
            onClick = onAllow,
            style = PillStyle.Tonal,
            busy = asking,
        )
    }
}
