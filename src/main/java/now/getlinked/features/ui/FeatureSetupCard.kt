/*
 * Summarises, for the UI, how far one feature is set up. The factory takes its permission rows,
 * first step and overall state from FeatureReadiness and its uses flag from FeatureCatalog. The
 * card then derives its missing count and lock flags from those values.
 */
package now.getlinked.features.ui

import now.getlinked.access.domain.GuidePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureCatalog
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.FeatureReadiness
import now.getlinked.features.domain.FeatureState
import now.getlinked.features.domain.FeatureState.Ready
import now.getlinked.features.domain.FeatureStep

data class FeatureSetupCard(
  val feature: FeatureId,
  val state: FeatureState,
  val permissions: List<FeaturePermission>,
  val step: FeatureStep?,
  /** True when there is no step or it is already done. */
  val stepDone: Boolean = true,
  val uses: Boolean = false,
) {
  /** Denied requirements the user still needs to cure. */
  val missing: Int
    get() = permissions.count { !it.optional && !it.allowed }

  /**
   * Follows state alone, whatever missing or stepUndone report.
   */
  val usable: Boolean
    get() = state is Ready

  /**
   * A null step is never undone, whatever stepDone holds.
   */
  val stepUndone: Boolean
    get() = step != null && !stepDone

  /** A feature with work left: a missing permission or an undone step. */
  val locked: Boolean
    get() = missing > 0 || stepUndone

  companion object {
    // The camera extension gets no permission row on the card.
    private val CAMERA_EXTENSION: GuidePermission = GuidePermission.OnMac(MacPermission.CameraExtension)

    /**
     * The same allowed, stepDone and has callbacks feed both the rows and FeatureReadiness.state,
     * so the rows and the state are judged by one set of predicates.
     */
    fun of(
      feature: FeatureId,
      traits: DeviceTraits,
      picked: Boolean,
      allowed: (GuidePermission) -> Boolean,
      stepDone: (FeatureStep) -> Boolean,
      // A permission for which this returns false gets no row.
      has: (GuidePermission) -> Boolean = { _ -> true },
    ): FeatureSetupCard {
      // Rows keep the order of the needs; optional needs still get a row but never count toward
      // missing.
      val permissionRows = FeatureReadiness.needs(feature, traits)
        .filter { it.permission != CAMERA_EXTENSION && has(it.permission) }
        .map { FeaturePermission(it.permission, allowed(it.permission), it.optional) }
      // Only the first listed step is shown. With no steps, step is null and stepDone is true.
      val first = FeatureReadiness.steps(feature, traits).firstOrNull()

      return FeatureSetupCard(
        feature = feature,
        state = FeatureReadiness.state(feature, traits, picked, allowed, stepDone, has),
        permissions = permissionRows,
        step = first,
        stepDone = first == null || stepDone(first),
        uses = FeatureCatalog.uses(feature, traits),
      )
    }
  }
}
