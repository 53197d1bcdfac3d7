/*
 * Renders the body of the Mac alerts card from a MacSound snapshot: a header row with the title
 * and current level, a control row with a mute toggle and a level slider, and an explanatory
 * footer. Every display choice branches on sound.alertMuted, while user input leaves only through
 * onEvent or the slider handler, so this code holds no state of its own. The card updates only
 * when the caller supplies a new MacSound.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalSlider
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bell_off
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_sound_alerts
import now.getlinked.ui.resources.mac_sound_alerts_body
import now.getlinked.ui.resources.mac_sound_alerts_muted_body
import now.getlinked.ui.resources.mac_sound_mute_alerts
import now.getlinked.ui.resources.mac_sound_unmute_alerts
import now.getlinked.ui.resources.sound_muted
import now.getlinked.ui.resources.sound_percent
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/**
 * Extends ColumnScope, so the caller places this content inside its own column. state supplies the
 * enabled flag for the toggle and is passed to the slider handler.
 */
@Composable
private fun ColumnScope.macAlertsCardContent(
    spacing: LinkSpacing,
    sound: MacSound,
    onEvent:
        (MacSoundEvent) -> Unit,
    state: MacSoundUiState,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(Res.string.mac_sound_alerts),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall
            )
            // When muted, the label shows the muted text instead of a percentage, even though
            // alertLevel is still present.
            Text(
                text = if (sound.alertMuted) stringResource(Res.string.sound_muted) else stringResource(
                    Res.string.sound_percent,
                    sound.alertLevel
                ),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.s2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and label describe the action a tap will take, so a muted card shows the
            // unmute text with the bell-off icon. The Primary style marks the muted state.
            IconPillButton(
                painterResource(if (sound.alertMuted) DesignRes.drawable.ic_bell_off else DesignRes.drawable.ic_bell),
                stringResource(if (sound.alertMuted) Res.string.mac_sound_unmute_alerts else Res.string.mac_sound_mute_alerts),
                {
                    // Sends the inverse of the current flag, so each tap toggles the mute.
                    onEvent(
                        MacSoundEvent.Change(MacSoundChange.AlertMuted(!sound.alertMuted))
                    )
                    },
                style = if (sound.alertMuted) PillStyle.Primary else PillStyle.Neutral,
                enabled = state.enabled
            )
            // A muted card shows the slider at 0. Otherwise the level is scaled to a fraction, so
            // a level of 40 becomes 0.4. Raw fractions are passed to macAlertsCardSliderChange
            // together with state and sound.
            TonalSlider(
                value = if (sound.alertMuted) 0f else sound.alertLevel / 100f,
                onValueChange = { fraction ->
                    macAlertsCardSliderChange(state, sound, onEvent, fraction)
                },

                modifier = Modifier.weight(1f)
            )
        }
        // The muted footer formats the stored alertLevel, showing the level that was kept while
        // alerts are silenced.
        Text(
            text = if (sound.alertMuted) stringResource(
                Res.string.mac_sound_alerts_muted_body,
                sound.alertLevel
            ) else stringResource(
                Res.string.mac_sound_alerts_body
            ),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
