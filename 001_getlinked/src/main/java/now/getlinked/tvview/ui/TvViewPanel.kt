/*
 * One TV's screen as the viewer sees it: a button to look while idle, the picture while it shows,
 * and where the look stands otherwise, with the one-time note that a protected picture may be black.
 */
package now.getlinked.tvview.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.tvview.domain.TvViewPhase

@Composable
fun TvViewPanel(
    state: TvViewUiState,
    onEvent: (TvViewEvent) -> Unit,
    modifier: Modifier = Modifier,
    video: @Composable (Modifier) -> Unit,
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
        when (val phase = state.phase) {
            is TvViewPhase.Showing -> {
                Box(Modifier.fillMaxWidth().aspectRatio(phase.width.coerceAtLeast(1).toFloat() / phase.height.coerceAtLeast(1))) {
                    video(Modifier.fillMaxWidth())
                }
                PillButton("Stop", { onEvent(TvViewEvent.Stop) }, style = PillStyle.Quiet)
            }
            TvViewPhase.Asking, TvViewPhase.WaitingOnTv -> {
                Text(if (phase == TvViewPhase.Asking) "Asking ${state.deviceName}…" else "Waiting for someone at ${state.deviceName} to allow it", style = MaterialTheme.typography.bodyMedium)
                PillButton("Cancel", { onEvent(TvViewEvent.Stop) }, style = PillStyle.Quiet)
            }
            else -> {
                if (phase is TvViewPhase.Refused) Text("${state.deviceName} can't show its screen here", style = MaterialTheme.typography.bodyMedium)
                if (phase is TvViewPhase.Ended) Text("The picture stopped", style = MaterialTheme.typography.bodyMedium)
                PillButton("See the TV", { onEvent(TvViewEvent.Start) }, enabled = state.connected, pro = state.needsPro)
            }
        }
        if (state.blackNote) {
            Text("Some apps show black here: they protect their picture.", style = MaterialTheme.typography.bodySmall)
            PillButton("OK", { onEvent(TvViewEvent.DismissNote) }, style = PillStyle.Quiet)
        }
    }
}
