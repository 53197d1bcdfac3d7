package now.getlinked.link.ui

import now.getlinked.battery.domain.Battery
import now.getlinked.find.domain.RingState
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionIcon
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.OfflineReach
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.Seen
import now.getlinked.tvremote.ui.TvPowerState

/**
 * Everything the renderer needs for one device tile.
 */
data class AndroidDeviceUiState(
    val id: String,
    val name: String,
    /** The form of the device. */
    val kind: DeviceForm,
    /** Remote actions to load the tile with. */
    val actions: List<AndroidAction>,
    /** The device's model, or null when it carries none. */
    val model: String? = null,
    /** Whether the device is connected right now. */
    val connected: Boolean = false,
    /** When this device was last seen, or null when unknown. */
    val seen: Seen? = null,
    /** The connection label, or null while there is none. */
    val connection: ConnectionLabel? = null,
    /** Messages queued but not yet gotten through. */
    val unreached: Int = 0,
    /** The TV's last-known power state. */
    val power: TvPowerState = TvPowerState.Unknown,
    /** The device's owner, or null. */
    val owner: DeviceOwner? = null,
    /** Whether the device is paused. */
    val paused: Boolean = false,
    /** Actions currently locked on this device. */
    val locked: Set<AndroidAction> = emptySet(),
    /** This device's reachability forecast, or null when it carries none. */
    val reach: ReachForecast? = null,
    /** Why the last link failed, or null. */
    val failure: ReachFailure? = null,
    /** This device's use state (see [UseState]). */
    val use: UseState = UseState.Idle,
    /** The connection stage, or null. */
    val stage: ConnectStage? = null,
    /** The find-device ring state. */
    val ring: RingState = RingState.Idle,
    /** Whether the device is nearby right now. */
    val nearby: Boolean = false,
    /** Whether the device is reachable over the local network. */
    val onLan: Boolean = false,
    /** The direct network path to the device, or null when there is none. */
    val direct: DirectNetwork? = null,
    /** Samples the live link figures, fresh on every read; null until a measurement has landed. */
    val live: () -> LiveLink? = noLive,
    /** The device's battery, or null. */
    val battery: Battery? = null,
    /** Whether a link is being re-established. */
    val reconnecting: Boolean = false,
    /** The connection a link is switching to, or null for a plain reconnect. */
    val switchingTo: ConnectionIcon? = null,
    /** Whether the connection is being repaired. */
    val mending: Boolean = false,
    /** The network name reported for this device, or null while none is reported. */
    val network: String? = null,
    /** Whether a live update is flagged for this device. */
    val liveUpdate: Boolean = false,
    /** What is playing on this device, or null. */
    val playing: TilePlaying? = null,
) {
    /** The device's presence at [nowMs]. */
    fun presence(
        nowMs: Long,
        internet: Boolean = true,
    ): DevicePresence = DevicePresence.of(connected, seen, nowMs, nearby, internet)

    /** How the device can be reached offline, or null — see [OfflineReach.of]. */
    fun offlineReach(internet: Boolean): OfflineReach? = OfflineReach.of(internet, connected, nearby, onLan)
}
