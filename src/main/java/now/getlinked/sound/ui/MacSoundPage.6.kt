/*
 * Renders a Mac sound screen from a MacSoundUiState and never changes that state itself: every
 * user action goes back out through the single onEvent callback. MacSoundPage lays out a
 * width-capped scrolling column. Each section appears only when its data is present or the host
 * reports the matching capability. Bluetooth and Do Not Disturb events are passed through
 * forwardBluetoothEvent and forwardDndEvent together with onEvent. MacSoundCard holds the volume
 * slider and an output picker, and its only local state is whether the picker menu is open.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import now.getlinked.bluetooth.ui.BluetoothCard
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.dnd.ui.DndCards
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.dnd_title
import now.getlinked.ui.resources.mac_output
import now.getlinked.ui.resources.mac_sound_output
import now.getlinked.ui.resources.mac_speaker
import now.getlinked.ui.resources.sound_not_connected
import now.getlinked.ui.resources.sound_title
import org.jetbrains.compose.resources.stringResource

@Composable
fun MacSoundPage(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Theme values are read once here so every nested lambda below uses the same spacing and host.
    val spacing = LinkTheme.spacing
    val host = LinkTheme.host
    ScreenScaffold(
        title = state.name.ifEmpty { stringResource(Res.string.sound_title) },
        onBack = onBack,
        modifier = modifier,
    ) { padding ->
        Box(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentAlignment = Alignment.TopCenter,
        ) {
            // widthIn before fillMaxWidth makes the column fill the width up to phonePageMax, and
            // the parent Box centers it. Padding comes after verticalScroll, so the padding
            // scrolls with the content.
            Column(
                modifier = Modifier
                    .widthIn(max = LinkSizes.phonePageMax)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(spacing.s4),
                verticalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                ) {
                    FeatureBadge(Feature.Sound, size = LinkSizes.featureBadgeSmall)
                    Text(
                        text = state.name,
                        style = MaterialTheme.typography.titleMedium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // This hint does not gate anything below, so the cards still render while
                // disconnected as long as their data is present.
                if (!state.connected) {
                    Text(
                        text = stringResource(Res.string.sound_not_connected),
                        color = LinkTheme.colors.text2,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // Both cards need a MacSound, so when sound is null neither the speaker card nor
                // the alerts card appears.
                state.sound?.let { sound ->
                    MacSoundCard(state, sound, onEvent)
                    MacAlertsCard(state, sound, onEvent)
                }
                // BluetoothCard emits its own event type, and the lambda hands each one to
                // forwardBluetoothEvent along with onEvent.
                state.bluetooth?.let { bluetooth ->
                    BluetoothCard(
                        state = bluetooth,
                        onEvent = { forwardBluetoothEvent(onEvent, it) },
                    )
                }
                // The focus card needs both the host to offer Do Not Disturb and
                // dnd.canChangeOther to be true. The DND section further down checks only the
                // first condition.
                if (host.offers(Feature.DoNotDisturb) && state.dnd.canChangeOther) {
                    MacFocusCard(state, onEvent)
                }
                if (host.servesSound) {
                    KeysCard(state, onEvent)
                }
                // This card always appears, and tonalCardContent fills it using the card's scope
                // passed as this.
                TonalCard(modifier = Modifier.fillMaxWidth()) {
                    tonalCardContent(state, onEvent, this)
                }
                if (host.offers(Feature.DoNotDisturb)) {
                    Row(
                        modifier = Modifier.padding(top = spacing.s2),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                    ) {
                        FeatureBadge(Feature.DoNotDisturb, size = LinkSizes.featureBadgeSmall)
                        Text(
                            text = stringResource(Res.string.dnd_title),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                    // DndCards events reach onEvent only through forwardDndEvent.
                    DndCards(state.dnd) { forwardDndEvent(onEvent, it) }
                }
            }
        }
    }
}

@Composable
private fun MacSoundCard(
    state: MacSoundUiState,
    sound: MacSound,
    onEvent: (MacSoundEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds only whether the dropdown is open. Opening the button sets it, and both dismissing the
    // menu and choosing an item clear it.
    var picking by remember { mutableStateOf(false) }
    TonalCard(modifier = modifier.fillMaxWidth()) {
        Text(stringResource(Res.string.mac_speaker), style = MaterialTheme.typography.titleSmall)
        VolumeRow(
            icon = VIcon.Speaker,
            value = (sound.level / 100f).coerceIn(0f, 1f),
            onChange = { fraction ->
                val level = (fraction * 100).toInt()
                if (state.levelEnabled && level != sound.level) {
                    onEvent(MacSoundEvent.Change(MacSoundChange.Level(level)))
                }
            },
            valueText = "${sound.level}%",
            enabled = state.levelEnabled,
        )
        // The whole output row is hidden when there are no devices to pick from.
        if (state.devices.isNotEmpty()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            ) {
                VIcon(
                    name = VIcon.Device,
                    size = 16.dp,
                    tint = LinkTheme.colors.text2,
                )
                Text(
                    text = stringResource(Res.string.mac_sound_output),
                    style = MaterialTheme.typography.bodySmall,
                    color = LinkTheme.colors.text2,
                    modifier = Modifier.weight(1f),
                )
                // The Box anchors the DropdownMenu to the button so the menu opens at the button's
                // position.
                Box {
                    TextButton(
                        onClick = { picking = true },
                        enabled = state.outputEnabled,
                    ) {
                        // An empty output name falls back to the generic mac_output label.
                        Text(sound.output.ifEmpty { stringResource(Res.string.mac_output) })
                    }
                    DropdownMenu(
                        expanded = picking,
                        onDismissRequest = { picking = false },
                    ) {
                        // Each entry sends an Output change carrying the device name as given. No
                        // comparison with sound.output is made here, so choosing the current
                        // device still sends an event.
                        state.devices.forEach { name ->
                            DropdownMenuItem(
                                text = { Text(name) },
                                onClick = {
                                    picking = false
                                    onEvent(MacSoundEvent.Change(MacSoundChange.Output(name)))
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
