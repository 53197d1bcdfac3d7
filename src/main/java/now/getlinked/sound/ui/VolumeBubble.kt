/*
 * The small bubble shown when a linked device's volume changes: whose volume, a level bar with its
 * percent, and a note when Do Not Disturb is on there.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.dnd_title
import now.getlinked.ui.resources.sound_bubble_from
import now.getlinked.ui.resources.sound_percent
import org.jetbrains.compose.resources.stringResource

/** [device]'s volume at [value] percent; [dndOn] when Do Not Disturb is on there. */
@Composable
fun VolumeBubble(device: String, value: Int, dndOn: Boolean, modifier: Modifier = Modifier) {
    TonalCard(modifier.width(240.dp).testTag("e2e:sound.bubble")) {
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            Text(stringResource(Res.string.sound_bubble_from) + " " + device, style = MaterialTheme.typography.labelMedium, color = LinkTheme.colors.text2)
            LinearProgressIndicator(progress = { value.coerceIn(0, 100) / 100f }, modifier = Modifier.fillMaxWidth())
            Text(stringResource(Res.string.sound_percent, value), style = MaterialTheme.typography.bodySmall)
            if (dndOn) Text(stringResource(Res.string.dnd_title), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
        }
    }
}
