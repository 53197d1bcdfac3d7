/*
 * Reads and records one Long stamp per writer fingerprint.
 */
package now.getlinked.features.ports

import now.getlinked.link.domain.Fingerprint

interface FeatureStamps {
    fun last(writer: Fingerprint): Long

    fun keep(writer: Fingerprint, at: Long)
}
