/*
 * Immutable row data for one account device, holding its status, kind, link details and ready
 * features, which default to every FeatureId entry. Presence is computed on demand.
 */
package now.getlinked.account.ui

import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.Seen

data class AccountDeviceRow(
    val id: String,
    val name: String,
    val state: AccountDeviceStatus,
    val kind: AccountDeviceKind = AccountDeviceKind.Device,
    val connection: ConnectionLabel? = null,
    val seen: Seen? = null,
    val paused: Boolean = false,
    val form: DeviceForm? = null,
    val reach: ReachForecast? = null,
    val failure: ReachFailure? = null,
    val ready: Set<FeatureId> = FeatureId.entries.toSet(),
) {
    /**
     * Only the Connected status counts as linked. The caller passes the clock and internet flag,
     * so the result depends only on its inputs.
     */
    fun presence(nowMs: Long, internet: Boolean = true): DevicePresence =
        DevicePresence.of(
            linked = state == AccountDeviceStatus.Connected,
            seen = seen,
            nowMs = nowMs,
            internet = internet,
        )
}
