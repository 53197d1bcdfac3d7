/*
 * Reads and writes per-peer DND settings as a map keyed by the peer fingerprint's value inside the
 * shared MacSettings record, with writes going through the store's update function.
 */
package now.getlinked.mac.dnd.adapters

import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.ports.DndSettingsStore
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.settings.ports.MacSettingsStore

// macOS-side DND settings, persisted in MacSettings via the settings store.
class MacDndSettings(private val settings: MacSettingsStore) : DndSettingsStore {
    /**
     * A peer with no entry gets a default DndSettings, and reading never stores that default.
     */
    override fun dndSettings(peer: Fingerprint): DndSettings = settings.settings.value.dnd[peer.value] ?: DndSettings()

    override fun saveDndSettings(peer: Fingerprint, settings: DndSettings) {
        // Map plus replaces any earlier entry for this peer and keeps other peers' entries;
        // `this.` is needed because the parameter shadows the field.
        this.settings.update { current -> current.copy(dnd = current.dnd + (peer.value to settings)) }
    }
}
