/*
 * Condenses the Mac links into one notice: MacLinks.summary gives connected or not connected, and
 * of derives from it the peer to act on, whether to choose, and whether a link is still held.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinks
import now.getlinked.link.domain.MacSummary

/** The summary of the Mac links, with the peer it acts on and whether a choice or a held link applies. */
data class LinkNotice(
    val summary: MacSummary,
    /** The one Mac the notice names - present only when exactly one is linked. */
    val actsOn: LinkPeer? = null,
    /** Two or more are linked. */
    val choose: Boolean = false,
    /** None is linked, but a link to the summarised Mac is still held. */
    val held: Boolean = false,
) {
    /** Whether any Mac is linked. */
    val connected: Boolean get() = summary is MacSummary.Connected

    /** Nothing is linked and nothing is being held back - the mac is gone, not waiting. */
    val lost: Boolean get() = summary is MacSummary.NotConnected && !held

    companion object {
        fun of(macs: List<MacLink>): LinkNotice {
            val summary = MacLinks.summary(macs)
            // Empty unless the summary is Connected, so otherwise actsOn stays null and choose
            // stays false.
            val linked = (summary as? MacSummary.Connected)?.macs.orEmpty()
            // True only when the summary is NotConnected and some link to the summarised Mac's
            // fingerprint is marked held.
            val held = summary is MacSummary.NotConnected &&
                macs.any { it.mac.fingerprint == summary.mac.fingerprint && it.held }
            return LinkNotice(summary, actsOn = linked.singleOrNull(), choose = linked.size > 1, held = held)
        }
    }
}
