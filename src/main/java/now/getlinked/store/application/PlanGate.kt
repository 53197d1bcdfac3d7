/*
 * Wraps another FeatureGate so that features tied to a plan capability pass only when a per-device
 * guest rule or the plan allows them. Refusals go to the inner gate as Unsupported, while admitted
 * or unmapped features get the inner gate's own answer.
 */
package now.getlinked.store.application

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.FeatureGate
import now.getlinked.link.domain.Fingerprint
import now.getlinked.store.domain.Capability

class PlanGate(
  private val inner: FeatureGate,
  private val allows: (Capability) -> Boolean,
  private val wired: (Fingerprint) -> Boolean = { false },
  private val guest: (Fingerprint, Capability) -> Boolean? = { _, _ -> null },
): FeatureGate {
  // A non-null guest answer overrides the plan; wired devices keep the free features.
  override fun admit(mac: Fingerprint, feature: DeviceFeature): Boolean
    = capabilityOf(feature)?.let { need ->
    if ((guest(mac, need)?.let { !it } ?: !allows(need)) &&
      !(feature in freeWired && wired(mac))) {
      // Reached when the guest answer is false, or there is none and the plan lacks the
      // capability, unless the feature is Mirror on a wired device. For example, Mirror on a wired
      // device without the plan still goes on to inner.admit.
      inner.refuse(mac, feature, FeatureBlock.Unsupported)
      return false
    }
  }.let { inner.admit(mac, feature) }
  override fun refuse(mac: Fingerprint, feature: DeviceFeature, block: FeatureBlock)
    = inner.refuse(mac, feature, block)

  companion object {
    val freeWired = setOf(DeviceFeature.Mirror)

    // Features that map to null need no capability, so admit hands them straight to the inner
    // gate.
    fun capabilityOf(feature: DeviceFeature): Capability? = when(feature) {
      DeviceFeature.Extend -> Capability.Extend
      DeviceFeature.Calls -> Capability.Calls
      DeviceFeature.Mirror -> Capability.Mirror
      DeviceFeature.Camera -> Capability.Cameras
      DeviceFeature.DoNotDisturb -> Capability.Dnd
      DeviceFeature.Files, DeviceFeature.Notifications, DeviceFeature.Clipboard, DeviceFeature.Input,
      DeviceFeature.Media, DeviceFeature.MediaOutputs -> null
    }
  }
}
