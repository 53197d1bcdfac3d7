package now.getlinked.nearby

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.application.HotspotAsk
import now.getlinked.nearby.application.HotspotNegotiator
import now.getlinked.nearby.application.NearbyWatch
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.domain.DirectWifiKind
import now.getlinked.nearby.domain.NearbyHotspotChoice
import now.getlinked.nearby.ports.HotspotRadio

/** The Mac's nearby path as MacApp joins it: a phone heard nearby, off this network, gets its hotspot joined or asked about. */
class NearbyHotspotTest {
    private val phone = Fingerprint("ab12")
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val heard = MutableSharedFlow<Pair<Fingerprint, String?>>(replay = 1)
    private val called = MutableStateFlow<List<Fingerprint>>(emptyList())
    private val radio = object : HotspotRadio {
        override suspend fun join(phone: Fingerprint) = DirectNetwork(DirectWifiKind.Hotspot, 5180)
        override val left = emptyFlow<Fingerprint>()
    }

    private fun chain(choice: NearbyHotspotChoice, held: Boolean = false): Pair<HotspotAsk, HotspotNegotiator> {
        lateinit var ask: HotspotAsk
        val negotiator = HotspotNegotiator(radio, mayJoin = { !held }, joined = { p -> called.value += p }, scope = scope)
        val watch = NearbyWatch(
            heard, scope, onThisLan = { false }, called = {}, betterRoute = {}, unreached = { ask.unreached(it) }, nowMs = System::currentTimeMillis,
        )
        ask = HotspotAsk({ false }, { choice }, negotiator::unreached, watch.near, MutableStateFlow(emptySet()), scope)
        return ask to negotiator
    }

    @Test
    fun `a phone heard nearby off this network has its hotspot joined, or asked about, and a held one is not joined`(): Unit = runBlocking {
        val (_, always) = chain(NearbyHotspotChoice.Always)
        heard.emit(phone to "aa:bb")
        withTimeout(5_000) { called.first { phone in it } }
        assertEquals(DirectWifiKind.Hotspot, always.network(phone)?.kind)

        val (ask, _) = chain(NearbyHotspotChoice.Ask)
        withTimeout(5_000) { ask.offers.first { phone in it } }

        val (_, held) = chain(NearbyHotspotChoice.Always, held = true)
        kotlinx.coroutines.delay(300)
        assertNull(held.network(phone))
        scope.cancel()
    }
}
