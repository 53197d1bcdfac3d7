/*
 * Holds what the settings UI shows about one device; the online and active flags come only from
 * state, and presence is delegated to DevicePresence.
 */
package now.getlinked.settings.ui

import now.getlinked.battery.domain.Battery
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.Seen

/**
 * ownName defaults to name, and every optional detail defaults to null or false.
 */
data class SettingsDevice(
    val id: String,
    val name: String,
    val kind: DeviceKind,
    val state: DeviceState,
    val connection: ConnectionLabel? = null,
    val ownName: String = name,
    val controlling: Boolean = false,
    val battery: Battery? = null,
    val direct: DirectNetwork? = null,
    val seen: Seen? = null,
    val paused: Boolean = false,
    val form: DeviceForm? = null,
    val nearby: Boolean = false,
) {
    /**
     * Every state other than Offline counts as online.
     */
    val online get() = state != DeviceState.Offline
    /**
     * Combines online, seen and nearby with the caller's clock; internet defaults to true.
     */
    fun presence(nowMs: Long, internet: Boolean = true): DevicePresence =
        DevicePresence.of(online, seen, nowMs, nearby, internet)
    val active get() = state == DeviceState.Extending || state == DeviceState.Mirroring
}
