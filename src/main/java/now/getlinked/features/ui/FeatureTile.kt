package now.getlinked.features.ui

import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.FeatureState

/**
 * Everything a feature needs in order to draw itself — carry this, not the
 * [FeatureId] on its own.
 */
data class FeatureTile(
  val feature: FeatureId,
  val picked: Boolean,
  val state: FeatureState,
  val uses: Boolean = false,
)
