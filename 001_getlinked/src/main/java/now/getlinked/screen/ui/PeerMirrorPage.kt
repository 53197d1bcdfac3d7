/*
 * The page that mirrors another device's screen: where the mirror stands (reaching the device,
 * asking it or its owner, waiting, showing, refused, unreachable or stopped), what can be done
 * from there (try again, ask, turn on the relay), and, while the picture shows and this side has
 * control, the device's Back, Home and Recents.
 */
package now.getlinked.screen.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillButton

@Composable
fun PeerMirrorPage(state: PeerMirrorUiState, onEvent: (PeerMirrorEvent) -> Unit, onBack: () -> Unit) {
    PageScaffold(title = state.name, onBack = onBack, actions = null) { padding ->
        Column(
            Modifier.fillMaxSize().padding(padding).padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        ) {
            when (val phase = state.phase) {
                PeerMirrorPhase.Reaching -> Text("Reaching ${state.name}…")
                PeerMirrorPhase.Unreachable -> {
                    Text("${state.name} can't be reached.")
                    PillButton("Try again", onClick = { onEvent(PeerMirrorEvent.Retry) })
                    if (state.relayOff) PillButton("Turn on the relay", onClick = { onEvent(PeerMirrorEvent.TurnOnRelay) })
                }
                PeerMirrorPhase.Asking -> Text("Asking ${state.name} to show its screen…")
                PeerMirrorPhase.AskingOwner -> Text("Asking the owner of ${state.name}…")
                PeerMirrorPhase.Waiting -> Text("Waiting for someone at ${state.name} to allow it.")
                is PeerMirrorPhase.Showing -> {
                    Text(if (phase.reconnecting) "Reconnecting…" else "Showing ${state.name} (${phase.width} × ${phase.height})")
                    if (phase.control) {
                        Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                            PillButton("Back", onClick = { onEvent(PeerMirrorEvent.Back) })
                            PillButton("Home", onClick = { onEvent(PeerMirrorEvent.Home) })
                            PillButton("Recents", onClick = { onEvent(PeerMirrorEvent.Recents) })
                        }
                    } else if (!state.incoming) {
                        PillButton("Ask for control", onClick = { onEvent(PeerMirrorEvent.Ask) })
                    }
                }
                is PeerMirrorPhase.Blocked -> {
                    Text("${state.name} doesn't allow this (${phase.block}).")
                    PillButton("Ask", onClick = { onEvent(PeerMirrorEvent.Ask) })
                }
                is PeerMirrorPhase.Stopped -> {
                    Text(if (phase.disconnected) "${state.name} disconnected." else "The mirror stopped.")
                    PillButton("Try again", onClick = { onEvent(PeerMirrorEvent.Retry) })
                }
            }
        }
    }
}
