/*
 * The page that mirrors another device's screen: where the mirror stands (reaching the device,
 * asking it or its owner, waiting, showing, refused, unreachable or stopped), what can be done
 * from there (try again, ask, turn on the relay), and, while the picture shows and this side has
 * control, the device's Back, Home and Recents. The picture itself is drawn by [video] in a box of
 * the stream's shape, as the TV view panel draws its own.
 */
package now.getlinked.screen.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillButton
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.media_ask
import now.getlinked.ui.resources.mirror_back
import now.getlinked.ui.resources.mirror_home
import now.getlinked.ui.resources.peer_mirror_ask_control
import now.getlinked.ui.resources.peer_mirror_asking
import now.getlinked.ui.resources.peer_mirror_asking_owner
import now.getlinked.ui.resources.peer_mirror_blocked
import now.getlinked.ui.resources.peer_mirror_disconnected
import now.getlinked.ui.resources.peer_mirror_recents
import now.getlinked.ui.resources.peer_mirror_showing
import now.getlinked.ui.resources.peer_mirror_stopped
import now.getlinked.ui.resources.peer_mirror_waiting
import now.getlinked.ui.resources.peer_reaching
import now.getlinked.ui.resources.peer_relay_on
import now.getlinked.ui.resources.peer_unreachable
import now.getlinked.ui.resources.reach_action_try_again
import now.getlinked.ui.resources.stage_reconnecting
import org.jetbrains.compose.resources.stringResource

@Composable
fun PeerMirrorPage(state: PeerMirrorUiState, onEvent: (PeerMirrorEvent) -> Unit, onBack: () -> Unit, video: @Composable (Modifier) -> Unit = {}) {
    PageScaffold(title = state.name, onBack = onBack, actions = null) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        ) {
            when (val phase = state.phase) {
                PeerMirrorPhase.Reaching -> Text(stringResource(Res.string.peer_reaching, state.name))
                PeerMirrorPhase.Unreachable -> {
                    Text(stringResource(Res.string.peer_unreachable, state.name))
                    PillButton(stringResource(Res.string.reach_action_try_again), onClick = { onEvent(PeerMirrorEvent.Retry) })
                    if (state.relayOff) PillButton(stringResource(Res.string.peer_relay_on), onClick = { onEvent(PeerMirrorEvent.TurnOnRelay) })
                }
                PeerMirrorPhase.Asking -> Text(stringResource(Res.string.peer_mirror_asking, state.name))
                PeerMirrorPhase.AskingOwner -> Text(stringResource(Res.string.peer_mirror_asking_owner, state.name))
                PeerMirrorPhase.Waiting -> Text(stringResource(Res.string.peer_mirror_waiting, state.name))
                is PeerMirrorPhase.Showing -> {
                    Text(if (phase.reconnecting) stringResource(Res.string.stage_reconnecting) else stringResource(Res.string.peer_mirror_showing, state.name, phase.width, phase.height))
                    Box(Modifier.fillMaxWidth().aspectRatio(phase.width.coerceAtLeast(1).toFloat() / phase.height.coerceAtLeast(1))) {
                        video(Modifier.fillMaxWidth())
                    }
                    if (phase.control) {
                        Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                            PillButton(stringResource(Res.string.mirror_back), onClick = { onEvent(PeerMirrorEvent.Back) })
                            PillButton(stringResource(Res.string.mirror_home), onClick = { onEvent(PeerMirrorEvent.Home) })
                            PillButton(stringResource(Res.string.peer_mirror_recents), onClick = { onEvent(PeerMirrorEvent.Recents) })
                        }
                    } else if (!state.incoming) {
                        PillButton(stringResource(Res.string.peer_mirror_ask_control), onClick = { onEvent(PeerMirrorEvent.Ask) })
                    }
                }
                is PeerMirrorPhase.Blocked -> {
                    Text(stringResource(Res.string.peer_mirror_blocked, state.name, phase.block))
                    PillButton(stringResource(Res.string.media_ask), onClick = { onEvent(PeerMirrorEvent.Ask) })
                }
                is PeerMirrorPhase.Stopped -> {
                    Text(if (phase.disconnected) stringResource(Res.string.peer_mirror_disconnected, state.name) else stringResource(Res.string.peer_mirror_stopped))
                    PillButton(stringResource(Res.string.reach_action_try_again), onClick = { onEvent(PeerMirrorEvent.Retry) })
                }
            }
        }
    }
}
