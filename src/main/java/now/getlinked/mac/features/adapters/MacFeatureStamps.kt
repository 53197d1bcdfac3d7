/*
 * Keeps a per-writer stamp in MacSettings that only rises.
 */
package now.getlinked.mac.features.adapters

import now.getlinked.features.ports.FeatureStamps
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.settings.ports.MacSettingsStore

// macOS-side feature stamps: the latest stamp per writer, kept in MacSettings; only a newer stamp
// replaces the stored one.
class MacFeatureStamps(private val settings: MacSettingsStore) : FeatureStamps {
    /**
     * -1 marks a writer never seen, so any stamp from 0 up is accepted first.
     */
    override fun last(writer: Fingerprint): Long = settings.settings.value.featureStamps[writer.value] ?: -1L

    /**
     * Makes the read-compare-write atomic for calls on this instance.
     */
    @Synchronized
    override fun keep(writer: Fingerprint, at: Long) {
        // Equal stamps are ignored, so keep(w, 5) after 5 changes nothing.
        if (at > last(writer)) {
            settings.update { current -> current.copy(featureStamps = current.featureStamps + (writer.value to at)) }
        }
    }
}
