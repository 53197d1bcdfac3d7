/*
 * The Audio page on the Mac: each linked device's player with its controls, a request for the
 * devices that must allow media access first, and the switch that lets the Mac control them.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.audio_nothing_playing
import now.getlinked.ui.resources.media_on_mac
import now.getlinked.ui.resources.media_on_mac_body
import org.jetbrains.compose.resources.stringResource

@Composable
fun AudioPage(state: AudioPageUiState, onEvent: (MediaEvent) -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    Column(
        modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(spacing.s5).testTag("e2e:audio.page"),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
    ) {
        if (state.players.isEmpty()) {
            Text(stringResource(Res.string.audio_nothing_playing), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
        }
        state.players.forEach { player ->
            MenuMediaPlayer(
                player,
                onCommand = { onEvent(MediaEvent.Command(player.id, it)) },
                onOutput = { onEvent(MediaEvent.PhoneOutputPicked(player.id, it)) },
                onAskBluetooth = { onEvent(MediaEvent.AskBluetooth(player.id)) },
            )
        }
        state.needAccess.forEach { id -> MenuMediaAccess(id, { onEvent(MediaEvent.Ask(id)) }) }
        TonalCard {
            SwitchRow(
                title = stringResource(Res.string.media_on_mac),
                body = stringResource(Res.string.media_on_mac_body),
                checked = state.mediaKeys,
                onCheckedChange = { onEvent(MediaEvent.MediaKeysChanged(it)) },
            )
        }
    }
}
