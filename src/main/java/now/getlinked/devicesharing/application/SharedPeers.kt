/*
 * The link peers the account's device shares give a device, which CombinedPeers adds to the
 * account's: each device shared with this account (reached as a guest), and, on a shared device
 * itself, its guests' devices (hosted here). Held, and set anew as the shares change, so a link
 * built before the shares are read finds none yet and reads each change at once.
 */
package now.getlinked.devicesharing.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PeerOrigin

/** The peers of the device shares, as the link's peer store adds them to the account's. */
class SharedPeers {
    @Volatile
    var peers: List<LinkPeer> = emptyList()
        private set

    /** Follows [shares] for this device, [own], in [scope]; each change is told to [changed] (the link's peersChanged). */
    fun follow(shares: DeviceShares, own: () -> Fingerprint?, scope: CoroutineScope, changed: () -> Unit) = scope.launch {
        combine(shares.owned, shares.shared) { owned, shared -> of(own(), owned, shared) }
            .distinctUntilChanged()
            .collect {
                peers = it
                changed()
            }
    }

    companion object {
        /** The shares by scope, as [GuestPolicy] looks them up. */
        fun byScope(shares: DeviceShares): Map<String, DeviceShare> =
            (shares.owned.value + shares.shared.value).associateBy { it.id.value }

        /** The devices [shared] with this account, and the guests' devices of the [owned] shares of [own]. */
        fun of(own: Fingerprint?, owned: List<DeviceShare>, shared: List<DeviceShare>): List<LinkPeer> =
            shared.filter { it.deviceKey.isNotEmpty() }.map { share ->
                LinkPeer(share.deviceKey, share.deviceName, share.kind.wire, emptyList(), share.device, origin = PeerOrigin.Shared(share.id.value, hosted = false))
            } + owned.filter { it.device == own }.flatMap { share ->
                share.guestDevices.map { guest ->
                    LinkPeer(guest.key, share.guestName, guest.kind ?: "device", emptyList(), guest.fingerprint, origin = PeerOrigin.Shared(share.id.value, hosted = true, guest = share.guest))
                }
            }
    }
}
