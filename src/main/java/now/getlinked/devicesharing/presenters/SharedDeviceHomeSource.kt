/*
 * Turns device shares into flows for a home screen: shared Android devices become card states, and
 * shared TVs become remote targets. Link states are reduced to the ids of links that are up. Those
 * ids, together with connections, failures and side changes, are passed into SharedDevices. Its
 * device list is then merged with peers, ring states and feature availability. All flows start
 * eagerly in the given scope with empty values, and the lookup functions read the current share
 * snapshot.
 */
package now.getlinked.devicesharing.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.application.SharedDevices
import now.getlinked.devicesharing.domain.DeviceSharingFlag
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.ui.sharedDeviceState
import now.getlinked.devicesharing.ui.sharedPhoneState
import now.getlinked.devicesharing.ui.target
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachSide
import now.getlinked.link.ui.AndroidDeviceUiState
import now.getlinked.link.ui.DeviceOwner
import now.getlinked.tvremote.ui.TvTarget

/**
 * With the defaults, peers, failures and rings start empty, sideChanged holds a single Unit, and
 * enabled reads DeviceSharingFlag each time it is called.
 */
class SharedDeviceHomeSource(
    private val shares: DeviceShares,
    links: StateFlow<List<TvTarget>>,
    connections: StateFlow<Map<String, ConnectionLabel>>,
    scope: CoroutineScope,
    private val features: FeatureAvailability,
    private val showScreen: Boolean = true,
    peers: StateFlow<List<LinkPeer>> = MutableStateFlow(emptyList()),
    private val enabled: () -> Boolean = { DeviceSharingFlag.enabled },
    private val reachSide: () -> ReachSide? = { null },
    failures: StateFlow<Map<Fingerprint, ReachFailure>> =
        MutableStateFlow(emptyMap()),
    private val rings: StateFlow<Map<Fingerprint, RingState>> =
        MutableStateFlow<Map<Fingerprint, RingState>>(emptyMap()),
    sideChanged: Flow<Any> = MutableStateFlow(Unit),
    userTried: StateFlow<Set<Fingerprint>>? = null,
) {
    // Reachable keeps only the ids of links whose up is true, in link order; for example, links a
    // (up), b (down) and c (up) give {a, c}.
    private val shared =
        SharedDevices(
            shares,
            reachable =
                links.map { list -> list.filter { it.connected }.mapTo(LinkedHashSet()) { it.linkId } }
                    .stateIn(scope, SharingStarted.Eagerly, emptySet()),
            connections = connections,
            scope = scope,
            enabled = enabled,
            reachSide = reachSide,
            failures = failures,
            sideChanged = sideChanged,
            userTried = userTried,
        )

    // Recomputes whenever any of the four inputs emits. The value from features.changes is
    // ignored; it only forces readyFor to be read again.
    val devices: StateFlow<List<AndroidDeviceUiState>> =
        combine(shared.devices, peers, rings, features.changes) { states, peers, rings, _ ->
            states.map { device ->
                val linkKind =
                    peers.firstOrNull { link -> link.fingerprint.value == device.fingerprint }?.kind
                // Devices with no ring entry are treated as Idle.
                val ringState: RingState = rings[Fingerprint(device.fingerprint)] ?: RingState.Idle

                device(device, linkKind, ringState)
            }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    // Rebuilds only when the shares or the links emit. When enabled() is false at that moment, the
    // result is empty even if TV shares exist.
    val targets: StateFlow<List<TvTarget>> =
        combine(shares.shared, links) { shared, link ->
            if (!enabled()) return@combine emptyList()

            shared.filter { it.kind == ShareKind.Tv }.map { share ->
                val state = link.firstOrNull { it.linkId == share.device.value }

                target(share, up = state?.connected ?: false, failure = state?.unreachable ?: false)
            }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    // Returns null when no share has that id.
    fun deviceOf(share: String): String? = shares.shared.value.firstOrNull { it.id.value == share }?.device?.value

    fun kindOf(share: String): ShareKind? = shares.shared.value.firstOrNull { it.id.value == share }?.kind

    // Phone shares get the phone builder, with a form and a ring. Every other kind gets the
    // generic builder, with showScreen. In both cases seen, reach and failure are applied
    // afterwards through copy.
    private fun device(device: SharedDeviceState, linkKind: String?, ring: RingState): AndroidDeviceUiState =
        if (device.kind == ShareKind.Phone) {
            sharedPhoneState(
                id = device.shareId.value,
                name = device.deviceName,
                owner = DeviceOwner(name = device.ownerName, photo = device.ownerPhoto),
                perms = device.phonePerms,
                paused = device.paused,
                connected = device.connected,
                connection = device.connection,
                form = linkKind?.let { DeviceForm.of(null, it) } ?: DeviceForm.SmallPhone,
                ring = ring,
                find = features.readyFor(Fingerprint(device.fingerprint)),
            ).copy(seen = device.seen, reach = device.reach, failure = device.failure)
        } else {
            sharedDeviceState(
                id = device.shareId.value,
                name = device.deviceName,
                owner = DeviceOwner(name = device.ownerName, photo = device.ownerPhoto),
                perms = device.tvPerms,
                paused = device.paused,
                connected = device.connected,
                connection = device.connection,
                showScreen = showScreen,
                find = features.readyFor(Fingerprint(device.fingerprint)),
            ).copy(seen = device.seen, reach = device.reach, failure = device.failure)
        }
}
