/*
 * Turns each MacLink into a MacRow, skipping the Mac whose fingerprint equals except, or skipping
 * none when except is null. The status starts from rowStatus and may then drop from Unreachable to
 * NotConnected. Connection, battery, key and terminal flags and the extend route are only filled
 * while the Mac is connected, while seen, nearby and features always apply. Connections, routes
 * and nearby are keyed by the fingerprint's string value, and the other inputs by Fingerprint.
 */
package now.getlinked.link.presenters

import now.getlinked.battery.domain.Battery
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinkState
import now.getlinked.link.ui.MacRow
import now.getlinked.link.ui.MacRowStatus
import now.getlinked.presence.domain.Seen

// Builds one selector row per Mac, leaving out the one matching `except`.
fun macRows(
    macs: List<MacLink>,
    except: Fingerprint?,
    connections: Map<String, ConnectionLabel> = emptyMap(),
    batteries: Map<Fingerprint, Battery> = emptyMap(),
    canControl: Set<Fingerprint> = emptySet(),
    seen: Map<Fingerprint, Seen> = emptyMap(),
    routes: Map<String, LinkRoute> = emptyMap(),
    canTerminal: Set<Fingerprint> = emptySet(),
    nearby: Set<String> = emptySet(),
    // Macs the user has tried to reach; null means every unreachable Mac shows as unreachable.
    userTried: Set<Fingerprint>? = null,
    features: MacFeatures = MacFeatures.all,
): List<MacRow> = macs
    .filter { except == null || it.mac.fingerprint != except }
    .map { mac ->
        val tried = mac.state.rowStatus()
        MacRow(
            name = mac.mac.name,
            id = mac.mac.fingerprint.value,
            // An unreachable Mac the user never tried to reach shows as not connected.
            status = if (tried == MacRowStatus.Unreachable && userTried != null && mac.mac.fingerprint !in userTried) {
                // Example: with userTried = {A}, an unreachable A stays Unreachable but an
                // unreachable B shows NotConnected, and an empty set turns every Unreachable row
                // into NotConnected.
                MacRowStatus.NotConnected
            } else {
                tried
            },
            // Connection details only apply while the Mac is connected.
            connection = connections[mac.mac.fingerprint.value]?.takeIf { mac.isConnected },
            battery = batteries[mac.mac.fingerprint]?.takeIf { mac.isConnected },
            canControl = mac.isConnected && mac.mac.fingerprint in canControl,
            canTerminal = mac.isConnected && mac.mac.fingerprint in canTerminal,
            seen = seen[mac.mac.fingerprint],
            extend = ExtendAvailability.of(routes[mac.mac.fingerprint.value].takeIf { mac.isConnected }),
            nearby = mac.mac.fingerprint.value in nearby,
            ready = features.of(mac.mac.fingerprint),
        )
    }

/**
 * A Waiting state with a non-null away value becomes Away carrying that value, and with a null
 * away it falls back to NotConnected.
 */
fun MacLinkState.rowStatus(): MacRowStatus = when (this) {
    is MacLinkState.Connected -> MacRowStatus.Connected
    MacLinkState.Searching -> MacRowStatus.Connecting
    MacLinkState.Unreachable -> MacRowStatus.Unreachable
    is MacLinkState.Waiting -> away?.let(MacRowStatus::Away) ?: MacRowStatus.NotConnected
    // Idle and Failed both map to NotConnected, so a failed attempt looks the same as a Mac that
    // was never connected.
    MacLinkState.Idle,
    is MacLinkState.Failed,
    -> MacRowStatus.NotConnected
}
