/*
 * Play on TV from the Mac: each play the Mac has going shows as a small sheet window with what
 * plays, on which TV, how far the sending and the playing got, and a Stop. A play that has ended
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
import now.getlinked.tvplay.ui.PlayOnTvTarget

/** A play the Mac started: its id with the sender, the TV it went to, what it is and how it stands. */
class PlayOnTv(val id: Int, val target: PlayOnTvTarget, val name: String, val progress: StateFlow<PlayProgress>)

/** One sheet for each of the Mac's plays on a TV. */
@Composable
fun PlayOnTvSheets(app: MacApp) {
    val plays by app.plays.collectAsState()
    plays.forEach { play ->
        key(play.id) {
            val progress by play.progress.collectAsState()
            val live = progress.stage == PlayProgress.Stage.Offering || progress.stage == PlayProgress.Stage.On
            AppWindow(play.target.name, DpSize(360.dp, Dp.Unspecified), 0, { app.plays.update { all -> all - play } }) { modifier ->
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
                        if (live) PillButton("Stop", { app.playSender.control(play.id, PlayAction.Stop) }, style = PillStyle.Tonal)
                        else PillButton("Close", { app.plays.update { all -> all - play } }, style = PillStyle.Quiet)
                    }
                }
            }
        }
    }
}

private fun stageText(progress: PlayProgress): String = when (progress.stage) {
    PlayProgress.Stage.Offering -> "Asking the TV…"
    PlayProgress.Stage.On -> progress.phase?.let { "Playing ($it)" } ?: "Playing"
    PlayProgress.Stage.Declined -> "The TV declined it"
    PlayProgress.Stage.Ended -> "Ended"
    PlayProgress.Stage.Failed -> "Couldn't play it" + (progress.reason?.let { ": $it" } ?: "")
}
