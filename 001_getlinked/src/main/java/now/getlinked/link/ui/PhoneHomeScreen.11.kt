/*
 * Renders the phone home-screen rows for TVs and for devices shared with this phone, both through
 * HomeDeviceItem. Each row reads the current internet state and derives the peer's offline reach
 * from it. That one reach value decides whether a connect pill is built, sets signInNeeded, and is
 * passed to PresenceTag. The pill comes from peerConnect, fed by NearbyConnect.pill using the
 * nearby, connected and seen flags, the current time and the internet state.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import now.getlinked.devicesharing.ui.arrivingFromInvite
import now.getlinked.link.domain.OfflineReach
import now.getlinked.nearby.domain.NearbyConnect
import now.getlinked.presence.ui.PresenceTag
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow

// Builds the home list entry for a TV, wiring up the paired peer's connect pill and open action.
@Composable
private fun TvRow(
    tv: PhoneTv,
    peer: AndroidDeviceUiState?,
    shape: Shape,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    val internet = rememberInternet()
    val now = rememberNow()
    // Stays null when no peer is paired, so such a TV gets no pill, no open action and
    // signInNeeded false.
    val offline = peer?.offlineReach(internet)
    // The open lambda is remembered against onEvent and the peer, so the row keeps one instance
    // until either changes.
    HomeDeviceItem(
        shape,
        tv.id,
        tv.name,
        Modifier.testTag("e2e:home.tv"),
        { KindIcon(ConnectKind.Tv) },
        // No connect pill while the peer can only be reached after signing in.
        peer?.takeIf { offline != OfflineReach.NeedsInternet }?.let {
            peerConnect(
                it.id,
                ConnectKind.Tv,
                it.connected,
                it.unreached,
                onEvent,
                NearbyConnect.pill(it.nearby, it.connected, it.seen, now, internet),
            )
        },
        peer?.let { remember(onEvent, it) { { onEvent(AndroidDeviceEvent.Open(it.id)) } } },
        signInNeeded = offline == OfflineReach.NeedsInternet,
    ) {
        // Receives a null peer and null reach for an unpaired TV.
        PresenceTag(peer, internet, offline)
    }
}

// Builds the home list entry for a device shared with this phone.
@Composable
private fun SharedDeviceRow(
    device: AndroidDeviceUiState,
    shape: Shape,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    val internet = rememberInternet()
    // A paused device reports no offline reach.
    val offline = device.offlineReach(internet).takeUnless { device.paused }
    // Unlike a TV, a shared device is its own peer, so the row always has an open action.
    HomeDeviceItem(
        shape,
        device.id,
        device.name,
        Modifier.arrivingFromInvite(device.id).testTag("e2e:home.sharedDevice"),
        { KindIcon(ConnectKind.of(device.kind)) },
        if (!device.paused && offline != OfflineReach.NeedsInternet) {
            peerConnect(
                device.id,
                ConnectKind.of(device.kind),
                device.connected,
                device.unreached,
                onEvent,
                NearbyConnect.pill(device.nearby, device.connected, device.seen, rememberNow(), internet),
            )
        } else {
            // Paused devices and those reachable only after signing in show no connect pill.
            null
        },
        remember(onEvent, device) { { onEvent(AndroidDeviceEvent.Open(device.id)) } },
        signInNeeded = offline == OfflineReach.NeedsInternet,
    ) {
        PresenceTag(device, internet, offline)
    }
}
