/*
 * Maps each emitted settings value to call-card settings and forwards it downstream. Only the
 * notification, ring and device-name fields are carried over.
 */
package now.getlinked.mac.calls.presenters

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.calls.domain.CallCardSettings
import now.getlinked.mac.settings.ports.MacSettings

/**
 * Swaps each settings snapshot the flow carries into the call-screen subset.
 */
class CallSettingsCollector<T>(
  private val downstream: FlowCollector<CallCardSettings>,
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // The cast throws ClassCastException when the flow carries anything other than MacSettings.
    val settings = value as MacSettings
    downstream.emit(
      CallCardSettings(
        showNotifications = settings.showNotifications,
        ringForCalls = settings.ringForCalls,
        deviceNames = settings.deviceNames,
      ),
    )
  }
}
