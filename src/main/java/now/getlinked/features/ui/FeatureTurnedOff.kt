package now.getlinked.features.ui

import now.getlinked.features.domain.FeatureId
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.feature_turned_off
import org.jetbrains.compose.resources.getString

/**
 * `%1$s` is the feature's localized name and `%2$s` the device name.
 */
suspend fun featureTurnedOffText(feature: FeatureId, device: String): String =
  getString(Res.string.feature_turned_off, getString(feature.nameRes), device)
