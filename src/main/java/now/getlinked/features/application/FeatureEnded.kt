package now.getlinked.features.application

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint

/**
 * A [feature] that ended on the device with the fingerprint [device], and why when that is known.
 */
data class FeatureEnded(
  val device: Fingerprint,
  val feature: FeatureId,
  val cause: String? = null,
)
