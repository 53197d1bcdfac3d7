package now.getlinked.mac.app

import java.net.ServerSocket
import java.nio.file.Files
import kotlin.io.encoding.Base64
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.link.adapters.JvmLinkCrypto
import now.getlinked.link.application.DeviceLinkClient
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.application.UsbPeer
import now.getlinked.link.application.WiredTransport
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.link.ports.PeerStore
import now.getlinked.stubs.cable.LoopbackCables
import now.getlinked.stubs.phone.NoRadio

/** The Mac app's start opens the link: a phone plugged into its cable port links and is answered. */
class MacAppLinkTest {
    private val crypto = JvmLinkCrypto()

    /** A peer store in memory, for a phone built in a test. */
    internal class Peers(vararg peers: LinkPeer) : PeerStore {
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

    @Test
    fun `a phone on the Mac's cable links to the app and hears its answer`() = runBlocking {
        val port = ServerSocket(0).use { it.localPort }
        val data = Files.createTempDirectory("mac").toFile()
        System.setProperty("getlinked.dataDir", data.path)
        System.setProperty("getlinked.cablePort", port.toString())
        val phoneScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val app = MacApp(MacConfig.fromSystem())
        try {
            val phoneKeys = crypto.randomBytes(32).let { LinkKeyPair(it, crypto.x25519PublicKey(it)) }
            val phoneFp = LinkSecrets(crypto).fingerprint(phoneKeys.publicKey)
            // Paired through the account: each side holds the other's key.
            app.peerStore.save(LinkPeer(Base64.encode(phoneKeys.publicKey), "Pixel", "phone", emptyList(), phoneFp))
            val macKeys = app.identityStore.identityKey()
            val macFp = LinkSecrets(crypto).fingerprint(macKeys.publicKey)
            app.linkHub.handle("test.ping") { peer, message -> app.linkHub.send(peer.fingerprint, ControlMessage("test.pong", message.body)) }
            app.start()

            val wired = WiredTransport(NoRadio, phoneScope)
            val discovery = object : LinkDiscovery {
                override suspend fun macs() = listOf(macFp)
            }
            val phone = DeviceLinkClient(
                wired, discovery, { phoneKeys }, Peers(LinkPeer(Base64.encode(macKeys.publicKey), "Mac", "mac", emptyList(), macFp)),
                LinkProfile("Pixel", kind = "phone"), crypto, phoneScope,
            )
            val pong = CompletableDeferred<ControlMessage>()
            phone.handle("test.pong") { _, message -> pong.complete(message) }
            val plugged = withTimeout(10.seconds) {
                while (true) {
                    runCatching { LoopbackCables.plug(port) }.onSuccess { return@withTimeout it }
                    kotlinx.coroutines.delay(100)
                }
                @Suppress("UNREACHABLE_CODE") error("unreachable")
            }
            val came = CompletableDeferred<Fingerprint>()
            wired.came = { came.complete(it) }
            wired.attach(plugged, UsbPeer(phoneFp, "phone"))
            assertEquals(macFp, withTimeout(10.seconds) { came.await() })
            phone.start()
            withTimeout(20.seconds) {
                app.linkHub.connected.first { peers -> peers.any { it.fingerprint == phoneFp } }
                phone.connected.first { peers -> peers.any { it.fingerprint == macFp } }
            }
            phone.send(macFp, ControlMessage("test.ping"))
            assertEquals("test.pong", withTimeout(10.seconds) { pong.await() }.type)
        } finally {
            phoneScope.cancel()
            app.quit()
            System.clearProperty("getlinked.cablePort")
            System.clearProperty("getlinked.dataDir")
        }
    }
}
