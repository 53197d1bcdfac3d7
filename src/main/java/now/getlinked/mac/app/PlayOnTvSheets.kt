/*
 * Play on TV from the Mac: each play the Mac has going shows as a small sheet window with what
 * plays, on which TV, how far the sending and the playing got, Pause or Play, and a Stop. A play that has ended
 * keeps its sheet until it is closed.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.tvplay.application.PlayProgress
import now.getlinked.tvplay.domain.PlayAction
import now.getlinked.tvplay.domain.PlayPhase
import now.getlinked.tvplay.ui.PlayOnTvTarget
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_close
import now.getlinked.ui.resources.mac_added_play_asking
import now.getlinked.ui.resources.mac_added_play_declined
import now.getlinked.ui.resources.mac_added_play_failed
import now.getlinked.ui.resources.mac_added_play_failed_reason
import now.getlinked.ui.resources.mac_added_play_playing
import now.getlinked.ui.resources.media_pause
import now.getlinked.ui.resources.media_play
import now.getlinked.ui.resources.reach_row_paused
import now.getlinked.ui.resources.show_screen_stop
import now.getlinked.ui.resources.terminal_ended
import org.jetbrains.compose.resources.stringResource

/** A play the Mac started: its id with the sender, the TV it went to, what it is and how it stands. */
class PlayOnTv(val id: Int, val target: PlayOnTvTarget, val name: String, val progress: StateFlow<PlayProgress>)

/** One sheet for each of the Mac's plays on a TV. */
@Composable
fun PlayOnTvSheets(app: MacApp) {
    val plays by app.plays.collectAsState()
    plays.forEach { play ->
        key(play.id) {
            AppWindow(play.target.name, DpSize(360.dp, Dp.Unspecified), 0, { app.plays.update { all -> all - play } }) { modifier ->
                PlayOnTvSheet(app, play, modifier)
            }
        }
    }
}

/** A play's sheet: what plays and how it stands; while it is on, Pause or Play and Stop. */
@Composable
internal fun PlayOnTvSheet(app: MacApp, play: PlayOnTv, modifier: Modifier = Modifier) {
    val progress by play.progress.collectAsState()
    val live = progress.stage == PlayProgress.Stage.Offering || progress.stage == PlayProgress.Stage.On
    Column(modifier.padding(LinkTheme.spacing.s4), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
        Text(play.name, style = MaterialTheme.typography.titleMedium)
        Text(stageText(progress), style = MaterialTheme.typography.bodyMedium)
        if (progress.total > 0 && live) {
            LinearProgressIndicator(
                progress = { (progress.sent.toFloat() / progress.total).coerceIn(0f, 1f) },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            // The TV's player takes Pause and Play once it has taken the play; it says back how it stands.
            if (progress.stage == PlayProgress.Stage.On) {
                if (progress.phase == PlayPhase.Paused) PillButton(stringResource(Res.string.media_play), { app.playSender.control(play.id, PlayAction.Play) }, style = PillStyle.Tonal)
                else PillButton(stringResource(Res.string.media_pause), { app.playSender.control(play.id, PlayAction.Pause) }, style = PillStyle.Tonal)
            }
            if (live) PillButton(stringResource(Res.string.show_screen_stop), { app.playSender.control(play.id, PlayAction.Stop) }, style = PillStyle.Tonal)
            else PillButton(stringResource(Res.string.action_close), { app.plays.update { all -> all - play } }, style = PillStyle.Quiet)
        }
    }
}

@Composable
private fun stageText(progress: PlayProgress): String = when (progress.stage) {
    PlayProgress.Stage.Offering -> stringResource(Res.string.mac_added_play_asking)
    PlayProgress.Stage.On -> stringResource(if (progress.phase == PlayPhase.Paused) Res.string.reach_row_paused else Res.string.mac_added_play_playing)
    PlayProgress.Stage.Declined -> stringResource(Res.string.mac_added_play_declined)
    PlayProgress.Stage.Ended -> stringResource(Res.string.terminal_ended)
    PlayProgress.Stage.Failed -> progress.reason?.let { stringResource(Res.string.mac_added_play_failed_reason, it) } ?: stringResource(Res.string.mac_added_play_failed)
}
