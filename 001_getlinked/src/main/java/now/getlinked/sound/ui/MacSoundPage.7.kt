/*
 * Builds parts of the Mac sound page: the spoken label for an output chip, the output picker sheet
 * with its radio rows, and the handler that turns alert-slider moves into change events. A row
 * click passes the output's id to onPick. Inside the sheet, that pick also closes the sheet. The
 * alert handler reports only real level changes made while the page is enabled.
 */
package now.getlinked.sound.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import now.getlinked.designsystem.components.CheckMark
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.RecentFold
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.sound.domain.SoundOutput

// Accessibility description of an output chip: "<label>: <output name>".
private fun SemanticsPropertyReceiver.outputChipDescription(label: String, output: SoundOutput) {
    contentDescription = "$label: ${output.name}"
}

// Content of the output sheet: picking an output reports it and closes the sheet.
@Composable
private fun MacOutputSheetContent(
    sound: MacSound,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on both callbacks, so the combined lambda is rebuilt only when one of them changes.
    val pick = remember(onPick, onDismiss) {
        { id: String ->
            onPick(id)
            // Runs after onPick, so the choice is reported before the sheet closes.
            onDismiss()
        }
    }
    OutputList(sound, pick, onDismiss)
}

// True when the output is the one currently in use.
private fun isCurrentOutput(sound: MacSound, output: SoundOutput): Boolean =
    output.id == sound.output

// One radio row per shown output, with its icon and a check mark on the current one.
private fun SegmentedListScope.outputRows(
    fold: RecentFold<SoundOutput>,
    onPick: (String) -> Unit,
    sound: MacSound
) {
    // Only fold.shown is rendered. Each item gets its shape from the enclosing segmented list.
    fold.shown.forEach { output ->
        item { shape ->
            SegmentRow(
                shape,
                output.name,
                onClick = remember(onPick, output) { { onPick(output.id) } },
                role = Role.RadioButton,
                leading = { IconTile(painterResource(output.kind.icon)) },
                trailing = {
                    if (output.id == sound.output) {
                        // Uses the same id-to-sound.output test as isCurrentOutput.
                        CheckMark()
                    }
                }
            )
        }
    }
}

// Slider change of the alert level; fraction is 0..1, the level is in percent.
private fun macAlertLevelChanged(
    state: MacSoundUiState,
    sound: MacSound,
    onEvent: (MacSoundEvent) -> Unit,
    fraction: Float
) {
    // toInt truncates toward zero: 0.5f gives 50, 0.999f gives 99, and only 1f reaches 100.
    val level = (fraction * 100).toInt()
    // Drags within the same whole percent yield the current level and send no event, and a
    // disabled page sends none at all.
    if (state.enabled && level != sound.alertLevel) {
        onEvent(MacSoundEvent.Change(MacSoundChange.Alert(level)))
    }
}
