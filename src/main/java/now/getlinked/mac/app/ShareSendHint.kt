/*
 * Says how a send from this Mac goes, as the hint bubble shows it: connecting, waiting for the
 * device to take it, how much is sent, sent, or why it failed.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import now.getlinked.share.application.ShareSender
import now.getlinked.share.ui.failureCopy
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.share_connecting
import now.getlinked.ui.resources.share_sending
import now.getlinked.ui.resources.share_sent
import now.getlinked.ui.resources.share_waiting
import org.jetbrains.compose.resources.getString

/** Tells [show] each step of a send to the device named [to], until it lands or fails. */
internal suspend fun showSendSteps(progress: StateFlow<ShareSender.Progress>, to: String, show: (String) -> Unit) {
    progress.first { step ->
        show(
            when (step) {
                ShareSender.Progress.Connecting -> getString(Res.string.share_connecting, to)
                ShareSender.Progress.Offering -> getString(Res.string.share_waiting, to)
                is ShareSender.Progress.Sending -> getString(Res.string.share_sending, to) + " ${100 * step.sent / step.total.coerceAtLeast(1)}%"
                ShareSender.Progress.Done -> getString(Res.string.share_sent, to)
                is ShareSender.Progress.Failed -> getString(failureCopy(step.reason))
            },
        )
        step.finished
    }
}
