/*
 * The Full player sheet over the phone's home: the selected player large, the outputs its device
 * can play on, the other players to switch to, and the way to the device's page. Every press goes
 * out as a PlayingNowEvent; nothing is held here.
 */
package now.getlinked.media.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.BottomSheet
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.TextAction
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.player_sheet_open_device
import org.jetbrains.compose.resources.stringResource

/** The sheet for [state]'s selected player, the first when none is selected. */
@Composable
fun PlayerSheet(state: PlayerSheetUiState, onEvent: (PlayingNowEvent) -> Unit) {
    val player = state.players.firstOrNull { it.id == state.selected } ?: state.players.first()
    val close = { onEvent(PlayingNowEvent.Close) }
    ModalSheet(onDismiss = close, modifier = Modifier.testTag("e2e:player.sheet")) {
        BottomSheet(title = player.deviceName, onDismiss = close, modifier = Modifier.padding(horizontal = LinkTheme.spacing.s4)) {
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
                PlayingNowHero(player, onEvent)
                if (player.outputs.outputs.isNotEmpty()) {
                    PhoneOutputList(player.outputs, { onEvent(PlayingNowEvent.Output(player.id, it)) }, onAskBluetooth = {})
                }
                // A tap on another player's strip shows that player here.
                state.players.filter { it.id != player.id }.forEach { other ->
                    PlayingNowCompact(other, onEvent, Modifier.clickable { onEvent(PlayingNowEvent.Select(other.id)) })
                }
                TextAction(stringResource(Res.string.player_sheet_open_device, player.deviceName), { onEvent(PlayingNowEvent.OpenDevice(player.id)) }, Modifier.testTag("e2e:player.sheet.device"))
            }
        }
    }
}
