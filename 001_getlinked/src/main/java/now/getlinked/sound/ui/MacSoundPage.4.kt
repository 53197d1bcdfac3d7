/*
 * Renders a Compose picker for Mac sound outputs: a header row with a small sound badge and a
 * title, then the output list, a more/less toggle and a right-aligned cancel action. One state
 * from rememberRecent is built from the outputs and handed to both the list and the toggle, so the
 * two share it. Picks go to onPick and cancel goes to onCancel.
 */
package now.getlinked.sound.ui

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
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.MoreOrLess
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.rememberRecent
import now.getlinked.sound.domain.MacSound
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.mac_sound_outputs
import org.jetbrains.compose.resources.stringResource

// Output picker: a titled list of the Mac sound outputs with a more/less fold and a cancel action.
@Composable
internal fun OutputList(
    sound: MacSound,
    onPick: (String) -> Unit,
    onCancel: () -> Unit = {},
    startOpen: Boolean = false,
) {
    // Spacing tokens are read once: s4 pads the whole column, and s3 spaces both the column's
    // children and the header's badge and title.
    val s = LinkTheme.spacing

    Column(
        modifier = Modifier.fillMaxWidth().padding(s.s4),
        verticalArrangement = Arrangement.spacedBy(s.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(s.s3),
        ) {
            FeatureBadge(
                feature = Feature.Sound,
                size = LinkSizes.featureBadgeSmall,
            )
            Text(
                text = stringResource(Res.string.mac_sound_outputs),
                style = MaterialTheme.typography.titleMedium,
            )
        }
        val outputs = sound.outputs
        // The selection check uses isSelectedOutput with this sound for each item, and startOpen
        // (false by default) is passed through unchanged.
        val recent = rememberRecent(
            items = outputs,
            isSelected = { isSelectedOutput(sound, it) },
            startOpen = startOpen,
        )
        // outputSegments gets the same recent instance that MoreOrLess gets below, so keep them
        // sharing it.
        SegmentedList(segments = { outputSegments(recent, onPick, sound) })
        MoreOrLess(
            recent,
            testTag = "e2e:sound.macOutputs.more",
        )
        // fillMaxWidth lets Arrangement.End push the action to the right edge; otherwise the
        // column's Alignment.Start would leave it on the left.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            // With the default onCancel, tapping this does nothing.
            TextAction(
                text = stringResource(Res.string.action_cancel),
                onClick = onCancel,
            )
        }
    }
}
