package now.getlinked.offline.ui

import now.getlinked.offline.domain.OfflineNearby

/**
 * State of the offline home screen.
 *
 * @property nearby The nearby model.
 * @property devices Walk state per device, keyed by device fingerprint, read through [device].
 * @property hotspot Hotspot flag; false by default.
 * @property leavesWifi Whether joining leaves the current Wi-Fi network; false by default.
 */
data class OfflineHomeUiState(
    val nearby: OfflineNearby,
    val devices: Map<String, OfflineDevice> = emptyMap(),
    val hotspot: Boolean = false,
    val leavesWifi: Boolean = false,
) {
    /** The entry for [fingerprint], or null when there is none. */
    fun device(fingerprint: String): OfflineDevice? = devices[fingerprint]
}
