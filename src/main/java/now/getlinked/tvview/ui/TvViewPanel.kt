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
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.show_screen_stop
import now.getlinked.ui.resources.store_lead_see_the_tv
import now.getlinked.ui.resources.store_ok
import now.getlinked.ui.resources.tv_view_asking
import now.getlinked.ui.resources.tv_view_black_note
import now.getlinked.ui.resources.tv_view_ended
import now.getlinked.ui.resources.tv_view_refused
import now.getlinked.ui.resources.tv_view_waiting
import org.jetbrains.compose.resources.stringResource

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
                PillButton(stringResource(Res.string.show_screen_stop), { onEvent(TvViewEvent.Stop) }, style = PillStyle.Quiet)
            }
            TvViewPhase.Asking, TvViewPhase.WaitingOnTv -> {
                Text(if (phase == TvViewPhase.Asking) stringResource(Res.string.tv_view_asking, state.deviceName) else stringResource(Res.string.tv_view_waiting, state.deviceName), style = MaterialTheme.typography.bodyMedium)
                PillButton(stringResource(Res.string.action_cancel), { onEvent(TvViewEvent.Stop) }, style = PillStyle.Quiet)
            }
            else -> {
                if (phase is TvViewPhase.Refused) Text(stringResource(Res.string.tv_view_refused, state.deviceName), style = MaterialTheme.typography.bodyMedium)
                if (phase is TvViewPhase.Ended) Text(stringResource(Res.string.tv_view_ended), style = MaterialTheme.typography.bodyMedium)
                PillButton(stringResource(Res.string.store_lead_see_the_tv), { onEvent(TvViewEvent.Start) }, enabled = state.connected, pro = state.needsPro)
            }
        }
        if (state.blackNote) {
            Text(stringResource(Res.string.tv_view_black_note), style = MaterialTheme.typography.bodySmall)
            PillButton(stringResource(Res.string.store_ok), { onEvent(TvViewEvent.DismissNote) }, style = PillStyle.Quiet)
        }
    }
}
