/*
 * Works out each feature's state on a device from the catalog, the user's pick, the permissions
 * still to allow and any Mac pairing step. The checks run in a fixed order: not in the catalog or
 * unavailable, then not picked, then permissions left, then the first unfinished step, and
 * otherwise ready. states applies state to every catalog feature. The caller passes in the
 * permission and step answers as predicates.
 */
package now.getlinked.features.domain

import now.getlinked.access.domain.FeatureNeed
import now.getlinked.access.domain.FeatureNeeds
import now.getlinked.access.domain.GuideFeature
import now.getlinked.access.domain.GuidePermission
import now.getlinked.access.domain.MacPermission

/**
 * One feature's readiness, from what the controlling device can do.
 *
 * Pure: the permission and step questions arrive as predicates.
 */
object FeatureReadiness {
    /**
     * A feature with no guide needs nothing. Otherwise its needs are whatever FeatureNeeds.of
     * gives for that guide on the device's side.
     */
    fun needs(feature: FeatureId, traits: DeviceTraits): List<FeatureNeed> =
        feature.guide?.let { FeatureNeeds.of(it, traits.side) } ?: emptyList()

    /**
     * The pairing steps a feature needs before it is ready. Empty off the Mac.
     */
    fun steps(feature: FeatureId, traits: DeviceTraits): List<FeatureStep> = when {
        !traits.mac -> emptyList()
        feature == FeatureId.Webcam -> listOf(FeatureStep.CameraExtension)
        feature == FeatureId.RemoteScreen -> listOf(FeatureStep.RemotePin)
        else -> emptyList()
    }

    /**
     * has screens out permissions that do not apply, and it counts every permission by default.
     * For example, a picked feature with two required needs, one of them allowed, gives
     * NeedsAllow(1).
     */
    fun state(
        feature: FeatureId,
        traits: DeviceTraits,
        picked: Boolean,
        allowed: (GuidePermission) -> Boolean,
        stepDone: (FeatureStep) -> Boolean,
        has: (GuidePermission) -> Boolean = { true },
    ): FeatureState {
        // This check runs before the pick, so a picked feature that is missing from the catalog or
        // listed as unavailable is still Unavailable.
        if (feature !in FeatureCatalog.of(traits) || feature in FeatureCatalog.unavailable(traits)) {
            return FeatureState.Unavailable
        }
        if (!picked) return FeatureState.Off

        // Optional needs and the camera extension don't count toward what is left to allow.
        val missing = needs(feature, traits)
            .filterNot { it.optional || it.permission == CAMERA_EXTENSION }
            .count { has(it.permission) && !allowed(it.permission) }
        // Permissions are checked before steps, so a Webcam with permissions left reports
        // NeedsAllow and not NeedsStep.
        if (missing > 0) return FeatureState.NeedsAllow(missing)

        // Only the first unfinished step is reported, in the order that steps lists them.
        return steps(feature, traits).firstOrNull { !stepDone(it) }
            ?.let { FeatureState.NeedsStep(it) } ?: FeatureState.Ready
    }

    /**
     * Only catalog features get an entry, and picks outside the catalog are ignored.
     */
    fun states(
        traits: DeviceTraits,
        picks: Set<FeatureId>,
        allowed: (GuidePermission) -> Boolean,
        stepDone: (FeatureStep) -> Boolean,
        has: (GuidePermission) -> Boolean = { true },
    ): Map<FeatureId, FeatureState> =
        FeatureCatalog.of(traits).associateWith { state(it, traits, it in picks, allowed, stepDone, has) }

    private val CAMERA_EXTENSION = GuidePermission.OnMac(MacPermission.CameraExtension)
}
