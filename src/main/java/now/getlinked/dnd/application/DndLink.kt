/*
 * Do Not Disturb between this side and each linked device: whether a device may turn this side's
 * Do Not Disturb on or off, and whether this side's turns the device's, read from that device's
 * saved settings.
 */
package now.getlinked.dnd.application

import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.domain.DndSide
import now.getlinked.dnd.domain.DndSync
import now.getlinked.dnd.ports.DndSettingsStore
import now.getlinked.link.domain.Fingerprint

class DndLink(
    /** Which side this is. */
    private val side: DndSide,
    private val store: DndSettingsStore,
) {
    /** [peer]'s saved settings. */
    fun settingsOf(peer: Fingerprint): DndSettings = store.dndSettings(peer)

    /** Whether [peer]'s Do Not Disturb may change this side's: syncing is on and runs toward this side. */
    fun mayChangeThisSide(peer: Fingerprint): Boolean {
        val settings = store.dndSettings(peer)
        val toward = if (side == DndSide.Mac) DndSync.ToMac else DndSync.ToDevice
        return settings.enabled && (settings.sync == DndSync.Both || settings.sync == toward)
    }

    /** Whether this side's Do Not Disturb changes [peer]'s: syncing is on and runs toward [peer]. */
    fun mayChangeThatSide(peer: Fingerprint): Boolean {
        val settings = store.dndSettings(peer)
        val toward = if (side == DndSide.Mac) DndSync.ToDevice else DndSync.ToMac
        return settings.enabled && (settings.sync == DndSync.Both || settings.sync == toward)
    }

    /** This side's Do Not Disturb turned [on]: each of [peers] it changes is told through [tell]. */
    fun changed(on: Boolean, peers: Collection<Fingerprint>, tell: (Fingerprint, Boolean) -> Unit) {
        peers.filter(::mayChangeThatSide).forEach { tell(it, on) }
    }
}
