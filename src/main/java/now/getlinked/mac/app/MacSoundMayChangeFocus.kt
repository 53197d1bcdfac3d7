/*
 * For a peer, returns whatever the DndLink's mayChangeThisSide check returns, adding no logic of
 * its own.
 */
package now.getlinked.mac.app

import now.getlinked.dnd.application.DndLink
import now.getlinked.link.domain.Fingerprint

internal class MacSoundMayChangeFocus(private val dnd: DndLink) : (Fingerprint) -> Boolean { override fun invoke(peer: Fingerprint): Boolean = dnd.mayChangeThisSide(peer) }
