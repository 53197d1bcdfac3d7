package now.getlinked.mac.app

import java.net.ServerSocket
import java.nio.file.Files
import kotlin.io.encoding.Base64
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.find.application.DeviceRingLink
import now.getlinked.find.domain.RingState
import now.getlinked.find.ports.RingReports
import now.getlinked.link.adapters.JvmLinkCrypto
import now.getlinked.link.application.DeviceLinkClient
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.application.UsbPeer
import now.getlinked.link.application.WiredTransport
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.stubs.cable.LoopbackCables
import now.getlinked.stubs.phone.NoRadio
import now.getlinked.stubs.phone.PhoneRingOutputs

/** The Mac app rings a linked phone to find it, and calls the ring off. */
class MacAppFindTest {
    private val crypto = JvmLinkCrypto()

    @Test
    fun `the Mac rings a linked phone and stops the ring`() = runBlocking {
        val port = ServerSocket(0).use { it.localPort }
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("mac").toFile().path)
        System.setProperty("getlinked.cablePort", port.toString())
        val phoneScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val app = MacApp(MacConfig.fromSystem())
        try {
            val phoneKeys = crypto.randomBytes(32).let { LinkKeyPair(it, crypto.x25519PublicKey(it)) }
            val phoneFp = LinkSecrets(crypto).fingerprint(phoneKeys.publicKey)
            app.peerStore.save(LinkPeer(Base64.encode(phoneKeys.publicKey), "Pixel", "phone", emptyList(), phoneFp))
            val macKeys = app.identityStore.identityKey()
            val macFp = LinkSecrets(crypto).fingerprint(macKeys.publicKey)
            app.start()

            val wired = WiredTransport(NoRadio, phoneScope)
            val phone = DeviceLinkClient(
                wired, object : LinkDiscovery { override suspend fun macs() = listOf(macFp) }, { phoneKeys },
                MacAppLinkTest.Peers(LinkPeer(Base64.encode(macKeys.publicKey), "Mac", "mac", emptyList(), macFp)),
                LinkProfile("Pixel", kind = "phone"), crypto, phoneScope,
            )
            val outputs = PhoneRingOutputs()
            val ringLink = DeviceRingLink(phone, object : RingReports { override suspend fun say(report: now.getlinked.find.domain.RingReport) {} }, outputs, outputs, phoneScope, System::currentTimeMillis)
            val plugged = withTimeout(10.seconds) {
                while (true) {
                    runCatching { LoopbackCables.plug(port) }.onSuccess { return@withTimeout it }
                    delay(100)
                }
                @Suppress("UNREACHABLE_CODE") error("unreachable")
            }
            wired.attach(plugged, UsbPeer(phoneFp, "phone"))
            phone.start()
            withTimeout(20.seconds) { app.linkHub.connected.first { peers -> peers.any { it.fingerprint == phoneFp } } }

            app.ringOrStop(phoneFp)
            withTimeout(10.seconds) {
                ringLink.ringer.ringing.first { it != null }
                app.rings.first { it[phoneFp] is RingState.Ringing }
            }
            app.ringOrStop(phoneFp)
            withTimeout(10.seconds) { ringLink.ringer.ringing.first { it == null } }
            assertEquals(null, app.rings.value[phoneFp])
        } finally {
            phoneScope.cancel()
            app.quit()
            System.clearProperty("getlinked.cablePort")
            System.clearProperty("getlinked.dataDir")
        }
    }
}
