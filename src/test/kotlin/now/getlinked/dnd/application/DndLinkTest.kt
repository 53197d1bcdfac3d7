package now.getlinked.dnd.application

import kotlin.test.Test
import kotlin.test.assertEquals
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.domain.DndSide
import now.getlinked.dnd.domain.DndSync
import now.getlinked.dnd.ports.DndSettingsStore
import now.getlinked.link.domain.Fingerprint

class DndLinkTest {
    /** The Mac's Do Not Disturb goes only to the devices whose syncing is on and runs toward them. */
    @Test
    fun macDndReachesOnlyTheDevicesItSyncsTo() {
        val settings = mapOf(
            "both" to DndSettings(DndSync.Both),
            "to-device" to DndSettings(DndSync.ToDevice),
            "to-mac" to DndSettings(DndSync.ToMac),
            "off" to DndSettings(DndSync.Both, enabled = false),
        )
        val store = object : DndSettingsStore {
            override fun dndSettings(peer: Fingerprint) = settings.getValue(peer.value)
            override fun saveDndSettings(peer: Fingerprint, settings: DndSettings) = Unit
        }
        val told = mutableListOf<Pair<String, Boolean>>()
        DndLink(DndSide.Mac, store).changed(true, settings.keys.map(::Fingerprint)) { peer, on -> told += peer.value to on }
        assertEquals(listOf("both" to true, "to-device" to true), told)
    }
}
