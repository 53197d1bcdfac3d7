/*
 * Answers, per feature, whether it is served by combining the user's picks with the device's
 * catalog, re-reading traits on each call. Until picks are chosen, everything is served. After
 * that, only catalog features that are available here are gated by the picks. dropped defers to
 * HelloWords with the same inputs.
 */
package now.getlinked.features.application

import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureCatalog
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.HelloWords
import now.getlinked.features.ports.FeaturePicks

/**
 * Decides which features are served, from the device's traits and the user's picks.
 */
class FeatureServing(
  /** Read on every call, so changed traits are seen. */
  private val traits: () -> DeviceTraits,
  private val picks: FeaturePicks,
) {
  /** Whether [feature] is served; before the user has chosen, every feature is. */
  fun serves(feature: FeatureId): Boolean {
    if (!picks.chosen) return true
    val device = traits()
    // Features outside the catalog or unavailable here cannot be picked, so they stay served.
    if (feature !in FeatureCatalog.of(device) || feature in FeatureCatalog.unavailable(device)) return true
    return feature in picks.picks.value
  }

  /**
   * The hello words dropped for the current traits and picks.
   */
  val dropped: Set<String> get() = HelloWords.dropped(traits(), picks.picks.value, picks.chosen)
}
