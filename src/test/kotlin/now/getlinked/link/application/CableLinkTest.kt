package now.getlinked.link.application

import kotlin.io.encoding.Base64
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import now.getlinked.link.adapters.JvmLinkCrypto
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.ports.CableStreams
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.PeerStore
import now.getlinked.link.ports.WakeWatch
import now.getlinked.stubs.cable.StandInCable

/** A phone and a Mac, both in this JVM, link over a stand-in cable through the real link code. */
class CableLinkTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val crypto = JvmLinkCrypto()

    @AfterTest
    fun end() = scope.cancel()

    private fun keys() = crypto.randomBytes(32).let { LinkKeyPair(it, crypto.x25519PublicKey(it)) }

    private fun peerOf(keys: LinkKeyPair, kind: String) =
        LinkPeer(Base64.encode(keys.publicKey), kind, kind, emptyList(), LinkSecrets(crypto).fingerprint(keys.publicKey))

    private class Peers(vararg peers: LinkPeer) : PeerStore {
        override var peers: List<LinkPeer> = peers.toList()
        override fun save(peer: LinkPeer) {
            peers = peers.filter { it.fingerprint != peer.fingerprint } + peer
        }
        override fun forget(fingerprint: Fingerprint) {
            peers = peers.filter { it.fingerprint != fingerprint }
        }
        override fun startAfresh() {
            peers = emptyList()
        }
        override fun lastSignal(peer: Fingerprint) = 0L
        override fun signalTaken(peer: Fingerprint, counter: Long) = Unit
    }

    /** The air: never reaches anything, so only the cable can link. */
    private object NoAir : LinkTransport {
        override suspend fun connect(mac: Fingerprint, byUser: Boolean, relay: Boolean, answerWithin: kotlin.time.Duration?, woken: WakeWatch?) =
            Dialled.NoPath
    }

    private class Sides(val mac: MacLinkService, val phone: DeviceLinkClient, val macFp: Fingerprint, val phoneFp: Fingerprint)

    private fun sides(): Sides {
        val macKeys = keys()
        val phoneKeys = keys()
        val macPeer = peerOf(macKeys, "mac")
        val phonePeer = peerOf(phoneKeys, "phone")
        val (macEnd, phoneEnd) = StandInCable.pair()
        val cables = CableStreams { opened -> opened(macEnd); awaitCancellation() }
        lateinit var mac: MacLinkService
        mac = MacLinkService(
            UsbLinkListener(cables, own = { mac.fingerprint }, io = scope),
            { macKeys }, Peers(phonePeer), crypto, { "Mac" }, scope,
        )
        val wired = WiredTransport(NoAir, scope)
        val discovery = object : LinkDiscovery {
            override suspend fun macs() = listOf(macPeer.fingerprint)
        }
        val phone = DeviceLinkClient(
            wired, discovery, { phoneKeys }, Peers(macPeer), LinkProfile("Pixel", kind = "phone"), crypto, scope,
        )
        mac.start()
        wired.attach(phoneEnd, UsbPeer(phonePeer.fingerprint, "phone"))
        return Sides(mac, phone, macPeer.fingerprint, phonePeer.fingerprint)
    }

    @Test
    fun `a phone links to its Mac over the cable and a control message goes there and back`() = runBlocking {
        val s = sides()
        s.mac.handle("test.ping") { peer, message ->
            s.mac.send(peer.fingerprint, ControlMessage("test.pong", message.body))
        }
        val pong = CompletableDeferred<ControlMessage>()
        s.phone.handle("test.pong") { _, message -> pong.complete(message) }
        s.phone.start()
        withTimeout(20.seconds) {
            s.mac.connected.first { peers -> peers.any { it.fingerprint == s.phoneFp } }
            s.phone.connected.first { peers -> peers.any { it.fingerprint == s.macFp } }
        }
        s.phone.send(s.macFp, ControlMessage("test.ping", buildJsonObject { put("n", 7) }))
        assertEquals(7, withTimeout(10.seconds) { pong.await() }.body["n"]!!.jsonPrimitive.int)
    }
}
