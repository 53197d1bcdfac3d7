/*
 * Reports, for each device fingerprint, whether the cloud feature registry marks the TvPlay
 * feature as ready for that device.
 */
package now.getlinked.mac.app

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

internal class MacAppPlaySender3(private val app: MacApp) : (Fingerprint) -> Boolean {
    override fun invoke(it: Fingerprint) = app.cloud.features.ready(it, FeatureId.TvPlay)
}
