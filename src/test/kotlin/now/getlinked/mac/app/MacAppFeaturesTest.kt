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
import now.getlinked.clipboard.application.ClipboardSync
import now.getlinked.clipboard.domain.Clip
import now.getlinked.clipboard.ports.ClipboardSettings
import now.getlinked.clipboard.ports.Pasteboard
import now.getlinked.features.application.FeatureWatch
import now.getlinked.link.adapters.JvmLinkCrypto
import now.getlinked.link.application.DeviceLinkClient
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.application.UsbPeer
import now.getlinked.link.application.WiredTransport
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.notifications.application.NotificationForwarder
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.ports.NotificationActions
import now.getlinked.notifications.ports.NotificationSettings
import now.getlinked.stubs.cable.LoopbackCables
import now.getlinked.stubs.phone.NoRadio
import now.getlinked.terminal.application.DeviceTerminalClient
import now.getlinked.terminal.domain.TerminalOpening
import now.getlinked.terminal.domain.TerminalSettings

/** The Mac app's start serves a linked phone's clipboard, notifications and terminals. */
class MacAppFeaturesTest {
    private val crypto = JvmLinkCrypto()

    @Test
    fun `a linked phone's clip and notification and terminal reach the Mac app`() = runBlocking {
        val port = ServerSocket(0).use { it.localPort }
        val data = Files.createTempDirectory("mac").toFile()
        System.setProperty("getlinked.dataDir", data.path)
        System.setProperty("getlinked.cablePort", port.toString())
        val phoneScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val app = MacApp(MacConfig.fromSystem())
        try {
            val phoneKeys = crypto.randomBytes(32).let { LinkKeyPair(it, crypto.x25519PublicKey(it)) }
            val phoneFp = LinkSecrets(crypto).fingerprint(phoneKeys.publicKey)
            app.peerStore.save(LinkPeer(Base64.encode(phoneKeys.publicKey), "Pixel", "phone", emptyList(), phoneFp))
            val macKeys = app.identityStore.identityKey()
            val macFp = LinkSecrets(crypto).fingerprint(macKeys.publicKey)
            app.settings.update { it.copy(terminal = TerminalSettings(enabled = true, opening = TerminalOpening.DontAsk)) }
            app.start()

            val wired = WiredTransport(NoRadio, phoneScope)
            val discovery = object : LinkDiscovery {
                override suspend fun macs() = listOf(macFp)
            }
            val phone = DeviceLinkClient(
                wired, discovery, { phoneKeys }, MacAppLinkTest.Peers(LinkPeer(Base64.encode(macKeys.publicKey), "Mac", "mac", emptyList(), macFp)),
                LinkProfile("Pixel", kind = "phone"), crypto, phoneScope,
            )
            // The phone's own feature services, over its link.
            val clipboard = ClipboardSync(phone, object : Pasteboard { override fun write(clip: Clip) {} }, object : ClipboardSettings { override val syncClipboard = true }) { true }
            val notifications = NotificationForwarder(
                phone, { emptyList() },
                object : NotificationActions {
                    override fun dismiss(key: String) {}
                    override fun perform(key: String, index: Int, text: String?) {}
                },
                object : NotificationSettings {
                    override val enabled = true
                    override val mutedApps = emptySet<String>()
                },
                ownApp = "now.getlinked",
            )
            val terminal = DeviceTerminalClient(phone, phoneScope, System::currentTimeMillis, ready = FeatureWatch.Always)

            val plugged = withTimeout(10.seconds) {
                while (true) {
                    runCatching { LoopbackCables.plug(port) }.onSuccess { return@withTimeout it }
                    delay(100)
                }
                @Suppress("UNREACHABLE_CODE") error("unreachable")
            }
            wired.attach(plugged, UsbPeer(phoneFp, "phone"))
            phone.start()
            withTimeout(20.seconds) {
                app.linkHub.connected.first { peers -> peers.any { it.fingerprint == phoneFp } }
                phone.connected.first { peers -> peers.any { it.fingerprint == macFp } }
            }

            clipboard.copied(Clip.Text("from the phone"))
            notifications.posted(DeviceNotification(NotificationItem("k1", "mail.app", "Mail", title = "Hello", text = "A letter")))
            withTimeout(10.seconds) {
                app.link.clips.first { clips -> clips.any { it.clip == Clip.Text("from the phone") && it.fromPhone } }
                app.link.history.first { records -> records.any { it.notification.key == "k1" && !it.read } }
            }
            assertEquals(listOf("k1"), app.link.notifications.value.map { it.key })

            terminal.show(macFp)
            withTimeout(20.seconds) {
                terminal.state.first { it.phase == DeviceTerminalClient.Phase.Live && it.screen != null }
                app.terminalHost.rows.first { rows -> rows.any { it.attached } }
            }
            assertEquals("Pixel", app.terminalHost.rows.value.single().deviceName)
        } finally {
            phoneScope.cancel()
            app.quit()
            System.clearProperty("getlinked.cablePort")
            System.clearProperty("getlinked.dataDir")
        }
    }
}
