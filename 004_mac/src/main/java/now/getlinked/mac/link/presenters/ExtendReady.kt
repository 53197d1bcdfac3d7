/*
 * Reports whether the Extend feature is ready for one peer by asking the shared feature state with
 * FeatureId.Extend.
 */
package now.getlinked.mac.link.presenters

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

private class ExtendReady(
    private val linkFeatures: LinkFeatures,
) : (Fingerprint) -> Boolean {
    override fun invoke(fingerprint: Fingerprint): Boolean =
        linkFeatures.features.ready(fingerprint, FeatureId.Extend)
}
