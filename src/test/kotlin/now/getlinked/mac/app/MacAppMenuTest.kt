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
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.connection.ui.MenuDeviceState
import now.getlinked.connection.ui.MenuFailure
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

/** The Mac app's menu panel lists its linked phone, offline until the phone links over the cable. */
class MacAppMenuTest {
    private val crypto = JvmLinkCrypto()

    @Test
    fun `the menu shows the cabled phone offline, then connected once it links, and failed when Extend finds no capture helper`() = runBlocking {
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
            fun card() = app.menu.state.value.devices.singleOrNull { it.id == phoneFp.value }
            withTimeout(10.seconds) { app.menu.state.first { card()?.state == MenuDeviceState.Offline } }
            assertEquals(DeviceKind.Phone, card()?.kind)

            val wired = WiredTransport(NoRadio, phoneScope)
            val phone = DeviceLinkClient(
                wired, object : LinkDiscovery { override suspend fun macs() = listOf(macFp) }, { phoneKeys },
                MacAppLinkTest.Peers(LinkPeer(Base64.encode(macKeys.publicKey), "Mac", "mac", emptyList(), macFp)),
                LinkProfile("Pixel", kind = "phone"), crypto, phoneScope,
            )
            val plugged = withTimeout(10.seconds) {
                var cable = runCatching { LoopbackCables.plug(port) }
                while (cable.isFailure) { delay(100); cable = runCatching { LoopbackCables.plug(port) } }
                cable.getOrThrow()
            }
            wired.attach(plugged, UsbPeer(phoneFp, "phone"))
            phone.start()
            withTimeout(20.seconds) { app.menu.state.first { card()?.state == MenuDeviceState.Connected } }
            assertEquals("Pixel", card()?.name)

            // Extending needs the Mac's capture helper: here the card and the panel say it is missing.
            app.menu.onDeviceAction(phoneFp.value, MenuDeviceAction.Extend)
            val failed = MenuDeviceState.Failed(MenuFailure.CaptureHelperMissing)
            withTimeout(10.seconds) { app.menu.state.first { card()?.state == failed } }
            assertEquals(MenuFailure.CaptureHelperMissing, app.menu.state.value.problem?.issue)
        } finally {
            phoneScope.cancel()
            app.quit()
            System.clearProperty("getlinked.cablePort")
            System.clearProperty("getlinked.dataDir")
        }
    }
}
