package now.getlinked.stats.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacLink
import now.getlinked.link.domain.MacLinkState
import now.getlinked.nearby.domain.NearbyRadios
import now.getlinked.stats.domain.DeviceStats
import now.getlinked.stats.ui.StatsPanelEvent

class DeviceStatsPresenterTest {
    private fun mac(id: String, connected: Boolean): MacLink {
        val peer = LinkPeer(id, "Mac $id", "mac", emptyList(), Fingerprint(id))
        return MacLink(peer, if (connected) MacLinkState.Connected(peer) else MacLinkState.Searching)
    }

    @Test
    fun showsTheFocusedMacUntilAConnectedTabIsPicked() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val watching = mutableListOf<Boolean>()
        val macs = MutableStateFlow(listOf(mac("a", true), mac("b", true), mac("c", false)))
        val stats = MutableStateFlow(mapOf("b" to DeviceStats(roundTripMs = 12.0)))
        val panel = DeviceStatsPresenter(
            stats, macs, scope, watch = { watching += it }, copy = {},
            probe = { NearbyRadios(bluetooth = true, wifiDirect = false) }, probing = Dispatchers.Unconfined,
        )
        assertEquals(listOf("a", "b"), panel.state.value.devices.map { it.id })
        assertEquals("a", panel.state.value.shown)

        // A pick of a Mac that isn't connected is ignored.
        panel.onEvent(StatsPanelEvent.SelectDevice("c"))
        assertEquals("a", panel.state.value.shown)
        panel.onEvent(StatsPanelEvent.SelectDevice("b"))
        assertEquals(12.0, panel.state.value.stats?.roundTripMs)

        panel.opened()
        assertEquals(NearbyRadios(bluetooth = true, wifiDirect = false), panel.state.value.radios)
        panel.closed()
        assertEquals(listOf(true, false), watching)
        scope.cancel()
    }
}
