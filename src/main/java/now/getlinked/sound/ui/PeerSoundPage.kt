/*
 * The page of another device's sound: while it is reached, its stream volumes (each a slider and
 * a mute switch) and its ring mode, changed from here; before that, where reaching it stands.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.domain.RingMode
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.peer_reaching
import now.getlinked.ui.resources.peer_relay_on
import now.getlinked.ui.resources.peer_sound_waiting
import now.getlinked.ui.resources.peer_unreachable
import now.getlinked.ui.resources.reach_action_try_again
import org.jetbrains.compose.resources.stringResource

@Composable
fun PeerSoundPage(state: PeerSoundUiState, onEvent: (SoundEvent) -> Unit, onRetry: () -> Unit, onRelayOn: () -> Unit, onBack: () -> Unit) {
    PageScaffold(title = state.deviceName, onBack = onBack, actions = null) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        ) {
            val device = state.device
            when {
                state.reachFailed -> {
                    Text(stringResource(Res.string.peer_unreachable, state.deviceName))
                    PillButton(stringResource(Res.string.reach_action_try_again), onClick = onRetry)
                    if (state.switchOnReach) PillButton(stringResource(Res.string.peer_relay_on), onClick = onRelayOn)
                }
                device == null -> Text(if (state.reaching) stringResource(Res.string.peer_reaching, state.deviceName) else stringResource(Res.string.peer_sound_waiting, state.deviceName))
                else -> {
                    device.sound.volumes.forEach { volume ->
                        val stream = PhoneStream.of(volume.stream) ?: return@forEach
                        Text(stream.label())
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Slider(
                                value = volume.level.toFloat(),
                                onValueChange = { onEvent(SoundEvent.Change(PhoneSoundChange.Volume(stream, it.toInt()))) },
                                valueRange = 0f..volume.max.coerceAtLeast(1).toFloat(),
                                enabled = device.canChange,
                                modifier = Modifier.weight(1f),
                            )
                            Switch(
                                checked = !volume.muted,
                                onCheckedChange = { onEvent(SoundEvent.Change(PhoneSoundChange.Mute(stream, !it))) },
                                enabled = device.canChange,
                            )
                        }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                        RingMode.entries.forEach { mode ->
                            PillButton(
                                mode.label(),
                                onClick = { onEvent(SoundEvent.Change(PhoneSoundChange.Mode(mode))) },
                                style = if (device.sound.ringMode == mode.wire) PillStyle.Neutral else PillStyle.Ghost,
                                enabled = device.canChange,
                            )
                        }
                    }
                }
            }
        }
    }
}
