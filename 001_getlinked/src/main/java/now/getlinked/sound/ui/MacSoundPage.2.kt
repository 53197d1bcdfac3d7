/*
 * Renders one row of a sound settings screen that shows the microphone's mute state and lets the
 * user toggle it. The button icon, its description, its style and the trailing status text all
 * follow the same `sound.micMuted` flag, while `state.enabled` only gates the button. A tap does
 * not change anything here; it is sent to the caller as an event.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_mic_off
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_sound_mic_mute
import now.getlinked.ui.resources.mac_sound_mic_unmute
import now.getlinked.ui.resources.sound_mic
import now.getlinked.ui.resources.sound_mic_on
import now.getlinked.ui.resources.sound_muted
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

@Composable
private fun MacMicRow(state: MacSoundUiState, sound: MacSound, onEvent: (MacSoundEvent) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconPillButton(
            icon = painterResource(
                if (sound.micMuted) DesignRes.drawable.ic_mic_off else DesignRes.drawable.ic_microphone,
            ),
            description = stringResource(
                if (sound.micMuted) Res.string.mac_sound_mic_unmute else Res.string.mac_sound_mic_mute,
            ),
            onClick = { onEvent(MacSoundEvent.Change(MacSoundChange.MicMuted(!sound.micMuted))) },
            style = if (sound.micMuted) PillStyle.Primary else PillStyle.Neutral,
            enabled = state.enabled,
        )
        Text(
            stringResource(Res.string.sound_mic),
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.weight(1f),
        )
        Text(
            text = stringResource(
                if (sound.micMuted) Res.string.sound_muted else Res.string.sound_mic_on,
            ),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
