/*
 * How the browse host sends the files a device picked: through the share feature.
 */
package now.getlinked.browsefiles.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.share.application.ShareSender
import now.getlinked.share.ports.Outgoing

/** Sends files to a device and stops a sending, by the id [send] gave. */
interface BrowseShares {
    fun send(to: Fingerprint, files: List<Outgoing.File>): Pair<Int, StateFlow<ShareSender.Progress>>

    fun cancel(id: Int)
}
