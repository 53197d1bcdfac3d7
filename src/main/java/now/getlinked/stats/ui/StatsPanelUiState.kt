/*
 * The stats panel: one tab per connected device, the device shown, its live figures and the
 * nearby radios this device has; and what the panel asks.
 */
package now.getlinked.stats.ui

import now.getlinked.nearby.domain.NearbyRadios
import now.getlinked.stats.domain.DeviceStats

/** One device's tab: its fingerprint and name. */
data class StatsDeviceTab(val id: String, val name: String)

/** [shown] is the fingerprint of the device on screen; null with no device connected. */
data class StatsPanelUiState(
    val devices: List<StatsDeviceTab>,
    val shown: String?,
    val stats: DeviceStats?,
    val radios: NearbyRadios?,
)

sealed interface StatsPanelEvent {
    /** Put the figures as [text] on the clipboard. */
    data class CopyStats(val text: String) : StatsPanelEvent
    data object OpenSettings : StatsPanelEvent
    data class SelectDevice(val id: String) : StatsPanelEvent
}
