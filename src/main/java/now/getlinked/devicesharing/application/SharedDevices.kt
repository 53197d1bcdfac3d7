/*
 * The devices other accounts share with this one, as this side shows them: each share with its
 * owner and grant, whether its link is up and by what route, and how it can be reached. Recomputed
 * whenever the shares, the links, their failures or this side's reach change; empty while device
 * sharing is off.
 */
package now.getlinked.devicesharing.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn
import now.getlinked.account.domain.AccountDevice
import now.getlinked.account.domain.reachForecast
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.DeviceSharingFlag
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachSide

class SharedDevices(
    private val shares: DeviceShares,
    /** The devices whose link is up, by fingerprint. */
    reachable: StateFlow<Set<String>>,
    /** The route of each device whose link is up. */
    connections: StateFlow<Map<String, ConnectionLabel>>,
    scope: CoroutineScope,
    private val enabled: () -> Boolean = { DeviceSharingFlag.enabled },
    /** How this side reaches out now; without it no reach is forecast. */
    private val reachSide: () -> ReachSide? = { null },
    failures: StateFlow<Map<Fingerprint, ReachFailure>> = MutableStateFlow(emptyMap()),
    /** Emits when this side's reach changes, so the forecasts are made again. */
    sideChanged: Flow<Any> = MutableStateFlow(Unit),
    /** When given, a failure shows only for a device the user tried to reach. */
    userTried: StateFlow<Set<Fingerprint>>? = null,
) {
    private class Inputs(
        val shared: List<DeviceShare>,
        val reachable: Set<String>,
        val connections: Map<String, ConnectionLabel>,
        val failures: Map<Fingerprint, ReachFailure>,
    )

    val devices: StateFlow<List<SharedDeviceState>> =
        combine(
            combine(shares.shared, reachable, connections, failures, ::Inputs),
            sideChanged,
            userTried ?: flowOf(null),
        ) { inputs, _, tried -> states(inputs, tried) }
            .stateIn(scope, SharingStarted.Eagerly, emptyList())

    private fun states(inputs: Inputs, tried: Set<Fingerprint>?): List<SharedDeviceState> {
        if (!enabled()) return emptyList()
        val side = reachSide()
        return inputs.shared.map { share ->
            val device = share.device.value
            val paused = share.state == ShareState.Paused
            val failure = inputs.failures[share.device]?.takeIf { tried == null || share.device in tried }
            val connected = device in inputs.reachable
            SharedDeviceState(
                shareId = share.id,
                fingerprint = device,
                kind = share.kind,
                deviceName = share.deviceName,
                ownerName = share.ownerName,
                ownerPhoto = share.ownerPhoto,
                phonePerms = share.perms as? PhonePerms ?: PhonePerms(),
                tvPerms = share.tvPerms,
                paused = paused,
                connected = connected,
                connection = inputs.connections[device].takeIf { connected },
                reach = side?.let {
                    // The share stands in for the account's record of the device.
                    val record = AccountDevice(
                        share.device, share.deviceName, share.kind.wire, share.deviceKey, AccountDevice.State.Linked,
                        tv = share.kind == ShareKind.Tv, paused = paused,
                    )
                    reachForecast(record, it, failure)
                },
                failure = failure,
            )
        }
    }
}
