/*
 * Models the leading Home entry as a closed set of two cases, so a `when` over it can be
 * exhaustive. Both cases expose a string `id`.
 */
package now.getlinked.link.ui

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.MacKind

/**
 * The leading entry of Home: either a Mac seen from this device ([Mac]) or a peer
 * device held from outside ([Device]).
 */
sealed interface HomeHero {
    val id: String

    /**
     * A Mac with its phone link status, its kind and whether it has focus.
     */
    data class Mac(
        override val id: String,
        val link: PhoneLinkStatus,
        val kind: MacKind,
        val focus: Boolean,
        /** The capabilities that are ready; all of them unless given. */
        val ready: Set<FeatureId> = FeatureId.entries.toSet(),
    ) : HomeHero

    /**
     * A peer device held from outside; its id is the device's id.
     */
    data class Device(val device: AndroidDeviceUiState) : HomeHero {
        /**
         * Computed on every read, so it always follows the wrapped device's current id.
         */
        override val id: String get() = device.id
    }
}
