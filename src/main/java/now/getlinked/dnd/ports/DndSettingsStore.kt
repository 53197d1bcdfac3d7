/*
 * Where each linked device's Do Not Disturb settings are kept.
 */
package now.getlinked.dnd.ports

import now.getlinked.dnd.domain.DndSettings
import now.getlinked.link.domain.Fingerprint

interface DndSettingsStore {
    /** The settings for [peer]; the defaults when none were saved. */
    fun dndSettings(peer: Fingerprint): DndSettings

    fun saveDndSettings(peer: Fingerprint, settings: DndSettings)
}
