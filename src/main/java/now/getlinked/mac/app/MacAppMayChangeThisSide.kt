/*
 * Wraps the DND link as a predicate on a peer fingerprint, so callers depend on a function type
 * rather than on DndLink.
 */
package now.getlinked.mac.app

import now.getlinked.dnd.application.DndLink
import now.getlinked.link.domain.Fingerprint

/** Asks the DND link whether this side may be changed for the peer. */
private class MacAppMayChangeThisSide(private val dndLink: DndLink) : (Fingerprint) -> Boolean {
    override fun invoke(peer: Fingerprint): Boolean = dndLink.mayChangeThisSide(peer)
}
