/*
 * Renders the Mac sound card inside a column: a header with the title and either a muted label or
 * the level as a percent, a mute button beside a volume slider, a note when the volume cannot be
 * set, the current output device chip and, when the Mac has a mic, the mic row. Everything drawn
 * comes from the MacSound snapshot passed in. Every user action becomes a MacSoundEvent sent
 * through onEvent, so nothing here changes the sound directly. The enabled flag in MacSoundUiState
 * gates the mute button and the output chip.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.TonalSlider
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_volume_mute
import now.getlinked.designsystem.resources.ic_volume_up
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_sound_mute
import now.getlinked.ui.resources.mac_sound_not_settable
import now.getlinked.ui.resources.mac_sound_unmute
import now.getlinked.ui.resources.sound_muted
import now.getlinked.ui.resources.sound_percent
import now.getlinked.ui.resources.sound_title
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

// Sound card: title and level, mute button with volume slider, output chip and mic row.
@Composable
private fun ColumnScope.MacSoundCard(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
    sound: MacSound
) {
    // Theme spacing tokens set the gap between the card's rows (s3) and between the mute button
    // and the slider (s2).
    val spacing = LinkTheme.spacing
    // rememberSaveable keeps this flag across recomposition and saved-state restore; in this card
    // the output chip's click only ever sets it to true.
    var picking by rememberSaveable { mutableStateOf(false) }

    TonalCard {
        Column(
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalAlignment = Alignment.Start,
        ) {
            // Title and current level.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = stringResource(Res.string.sound_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                )
                // Muted takes priority over the level, so a muted sound at level 70 shows the
                // muted string rather than the percent.
                val levelText = if (sound.muted) {
                    stringResource(Res.string.sound_muted)
                } else {
                    // sound.level fills the percent string's placeholder, so a level of 35 is
                    // formatted through sound_percent with 35.
                    stringResource(Res.string.sound_percent, sound.level)
                }
                Text(
                    text = levelText,
                    modifier = Modifier.testTag("e2e:sound.mac.level"),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // Mute toggle and volume slider.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
                // Icon, description, style and click all branch on sound.muted, so a muted sound
                // shows the mute icon in Primary style and describes the unmute action. The click
                // lambda is remembered with onEvent and sound as keys, so it is rebuilt whenever
                // muted flips and always sends the opposite of the current value: unmuted sends
                // Muted(true), and after the update the next tap sends Muted(false).
                IconPillButton(
                    painter = painterResource(
                        if (sound.muted) DesignRes.drawable.ic_volume_mute else DesignRes.drawable.ic_volume_up,
                    ),
                    contentDescription = stringResource(
                        if (sound.muted) Res.string.mac_sound_unmute else Res.string.mac_sound_mute,
                    ),
                    onClick = remember(onEvent, sound) { { onEvent(MacSoundEvent.Change(MacSoundChange.Muted(!sound.muted))) } },
                    style = if (sound.muted) PillStyle.Primary else PillStyle.Neutral,
                    enabled = state.enabled,
                )
                // Progress is 0 while muted, otherwise level divided by 100, so level 40 gives
                // 0.4. Drags pass the new progress, together with state, sound and onEvent, to
                // onSoundLevelChange. The remember keys rebuild that callback whenever any of
                // those inputs changes, so it never works from an old snapshot.
                TonalSlider(
                    progress = if (sound.muted) 0f else sound.level / 100f,
                    onProgressChanged = remember(state, sound, onEvent) { { p -> onSoundLevelChange(state, sound, onEvent, p) } },
                    modifier = Modifier.weight(weight = 1f).testTag("e2e:sound.mac.slider"),
                    height = LinkSizes.soundTrackLarge,
                )
            }

            // Shown only when sound.settable is false, placed under the slider in the secondary
            // text colour.
            if (!sound.settable) {
                Text(
                    text = stringResource(Res.string.mac_sound_not_settable),
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Current output device; the chip opens the picker.
            sound.current?.let { output ->
                OutputChip(
                    output = output,
                    enabled = state.enabled,
                    onClick = remember { { picking = true } },
                )
            }

            // Mic row, only when the Mac has a mic.
            if (sound.hasMic) {
                // The mic row receives the same state, sound snapshot and event sink as the rest
                // of the card.
                MacMicRow(state, sound, onEvent)
            }
        }
    }
}
