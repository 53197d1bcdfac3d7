/*
 * Three private composables that build Mac sound settings cards: a focus switch, a picker for
 * which device's volume keys are used, and a phone-width frame. The cards keep no state of their
 * own; they read `MacSoundUiState` and report every user action through `onEvent` as a
 * `MacSoundEvent`.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_sound_focus
import now.getlinked.ui.resources.mac_sound_keys
import now.getlinked.ui.resources.mac_sound_keys_body
import now.getlinked.ui.resources.mac_sound_keys_mac
import now.getlinked.ui.resources.mac_sound_keys_phone
import org.jetbrains.compose.resources.stringResource

/** Focus switch; only enabled while connected and the Mac lets its Do Not Disturb be set. */
@Composable private fun MacFocusCard(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
) {
    TonalCard {
        // The checked value comes from `state.focusOn`, and a toggle only sends `Focus` with the
        // requested value. The null argument leaves the row without a second line of text.
        SwitchRow(
            stringResource(Res.string.mac_sound_focus),
            null,
            state.focusOn,
            { onEvent(MacSoundEvent.Focus(it)) },
            enabled = state.connected && state.dnd.otherSettable,
        ) {
            // The trailing lambda gives the row a single-character text glyph.
            Text(text = "\u263E")
        }
    }
}

/** Picks which device's volume keys drive the sound. */
@Composable private fun KeysCard(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing
    // The segment labels below must stay in the same order as `VolumeKeys.entries`. The selected
    // index comes from `indexOf`, and a tapped index maps back through `keys[it]`. For example,
    // tapping the second segment gives `it = 1`, which sends `KeysPicked(keys[1])`.
    val keys = VolumeKeys.entries
    TonalCard {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
            Text(text = stringResource(Res.string.mac_sound_keys), style = MaterialTheme.typography.titleSmall)
            Segmented(
                listOf(
                    stringResource(Res.string.mac_sound_keys_mac),
                    stringResource(Res.string.mac_sound_keys_phone),
                ),
                keys.indexOf(state.volumeKeys),
                { onEvent(MacSoundEvent.KeysPicked(keys[it])) },
                fillMaxWidth = true,
            )
            // The explanatory body uses the secondary text color so it reads below the title.
            Text(
                text = stringResource(Res.string.mac_sound_keys_body),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Draws [content] at phone width over the wallpaper. */
@Composable private fun PhoneFrame(
    content: @Composable () -> Unit,
) {
    Box(contentAlignment = Alignment.Center) {
        Wallpaper {
            // The width is fixed to `LinkSizes.phoneWidth`, so `content` is laid out at phone
            // width whatever the window size. The outer `Box` centers it.
            Box(modifier = Modifier.width(LinkSizes.phoneWidth)) {
                content()
            }
        }
    }
}
