/*
 * Implements the BrowseShares port for the browse host by passing both calls to the app's share
 * service, which it reaches through the app.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.StateFlow

import now.getlinked.browsefiles.ports.BrowseShares
import now.getlinked.link.domain.Fingerprint
import now.getlinked.share.application.ShareSender
import now.getlinked.share.ports.Outgoing

/** Sends and cancels the shares the browse host asks for through the share service. */
internal class MacAppBrowseHostShares(private val app: MacApp) : BrowseShares {
    /**
     * The id and progress flow come straight from the share service; this adapter keeps no record
     * of them.
     */
    override fun send(to: Fingerprint, files: List<Outgoing.File>): Pair<Int, StateFlow<ShareSender.Progress>> = app.shareService.send(to, files)
    override fun cancel(id: Int) { app.shareService.cancel(id) }
}
