/*
 * Declares the check made before a device uses a feature: callers ask admit first and, only when
 * it returns false, report the refusal with its block through refuse.
 */
package now.getlinked.access.ports

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.link.domain.Fingerprint

/**
 * Decides whether a device may use a feature. [OPEN] admits everything.
 */
interface FeatureGate {
    /** Allow the call? */
    fun admit(mac: Fingerprint, feature: DeviceFeature): Boolean

    /** Record a refusal (admit returned false). */
    fun refuse(mac: Fingerprint, feature: DeviceFeature, block: FeatureBlock)

    companion object {
        // Admits every call and discards any refusal passed to it.
        val OPEN: FeatureGate = object : FeatureGate {
            override fun admit(mac: Fingerprint, feature: DeviceFeature) = true
            override fun refuse(mac: Fingerprint, feature: DeviceFeature, block: FeatureBlock) {}
        }
    }
}
