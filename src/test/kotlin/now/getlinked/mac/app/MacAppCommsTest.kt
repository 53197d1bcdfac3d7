package now.getlinked.mac.app

import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import kotlin.io.encoding.Base64
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.domain.CallMessage
import now.getlinked.calls.domain.CallMessages
import now.getlinked.calls.domain.LiveCall
import now.getlinked.calls.ui.CallsEvent
import now.getlinked.link.adapters.JvmLinkCrypto
import now.getlinked.link.application.DeviceLinkClient
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.application.UsbPeer
import now.getlinked.link.application.WiredTransport
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.ports.LinkDiscovery
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.media.domain.MediaMessage
import now.getlinked.media.domain.MediaMessages
import now.getlinked.media.domain.MediaState
import now.getlinked.media.domain.MediaVolume
import now.getlinked.media.domain.NowPlaying
import now.getlinked.messages.domain.Text
import now.getlinked.messages.domain.TextMessage
import now.getlinked.messages.domain.TextMessages
import now.getlinked.notifications.application.NotificationForwarder
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.ports.NotificationActions
import now.getlinked.notifications.ports.NotificationSettings
import now.getlinked.share.application.ShareService
import now.getlinked.share.application.TestDataFile
import now.getlinked.share.ports.ShareEvents
import now.getlinked.share.ports.ShareInbox
import now.getlinked.share.ui.ShareAskEvent
import now.getlinked.stubs.cable.LoopbackCables
import now.getlinked.stubs.phone.NoRadio

/** A cabled phone's notifications, texts, calls, media and shares reach the Mac app's presenters. */
class MacAppCommsTest {
    private val crypto = JvmLinkCrypto()

    @Test
    fun `a phone's notification, code and texts show on its page, the code cards and Messages`() = withPhone { app, phone, _ ->
        phone.handle(TextMessages) { peer, message ->
            if (message is TextMessage.Sync) {
                phone.send(peer.fingerprint, TextMessages, TextMessage.Recent(message.nonce, listOf(Text("t1", "th1", "+4915", "See you at 8", 1_000, name = "Alex"))))
            }
        }
        phone.start()
        linked(app, phone)
        app.phone.show(phone.fingerprintOf(app))
        forwarder(phone).posted(DeviceNotification(NotificationItem("k1", "chat.app", "Chat", title = "Bank", text = "Your code is 482913")))
        withTimeout(10.seconds) {
            app.phone.state.first { page -> page.notifications.any { it.title == "Bank" && !it.read } }
            app.codes.state.first { cards -> cards.any { it.code == "482913" } }
        }
        app.messages.attend()
        val messages = withTimeout(10.seconds) { app.messages.state.first { it.conversations.isNotEmpty() } }
        assertEquals(listOf("Alex" to "See you at 8"), messages.conversations.map { it.title to it.snippet })
        assertEquals("Pixel", app.phone.state.value.deviceName)
    }

    @Test
    fun `a ringing call shows as a card whose answer goes back, and the phone's player reaches the mini player`() = withPhone { app, phone, macFp ->
        val answered = CompletableDeferred<CallCommand>()
        phone.handle(CallMessages) { _, message -> if (message is CallMessage.Command) answered.complete(message.command) }
        val watched = CompletableDeferred<Unit>()
        phone.handle(MediaMessages) { _, message -> if (message is MediaMessage.Watch && message.on) watched.complete(Unit) }
        phone.start()
        linked(app, phone)
        phone.send(macFp, CallMessages, CallMessage.State(listOf(LiveCall("c1", "+4915", "Alex", state = "ringing"))))
        val card = withTimeout(10.seconds) { app.calls.state.first { it.isNotEmpty() } }.single()
        assertEquals("Alex" to "Pixel", card.call.caller to card.deviceName)
        app.calls.onEvent(CallsEvent.Answer("c1"))
        assertEquals(CallCommand.Answer("c1"), withTimeout(10.seconds) { answered.await() })

        withTimeout(10.seconds) { watched.await() }
        val song = NowPlaying("Song", artist = "Band", playing = true)
        phone.send(macFp, MediaMessages, MediaMessage.State(MediaState(song, MediaVolume(5, 10))))
        withTimeout(10.seconds) { app.media.miniPlayer.first { it?.player?.nowPlaying == song } }
        phone.send(macFp, MediaMessages, MediaMessage.State(MediaState(song, MediaVolume(8, 10))))
        val bubble = withTimeout(10.seconds) { app.soundBubble.first { it != null } }
        assertEquals(80, bubble?.value)
    }

    @Test
    fun `a share ask shows and accepting it saves the file`() = withPhone { app, phone, macFp ->
        app.settings.update { it.copy(askSharedFiles = true) }
        val sender = ShareService(phone, object : ShareInbox {
            override fun begin(from: Fingerprint, name: String, mime: String, size: Long) = error("the phone receives nothing here")
        }, object : ShareEvents {
            override fun received(from: Fingerprint, name: String, files: List<now.getlinked.share.ports.SavedFile>, texts: List<String>, urls: List<String>) {}
        })
        phone.start()
        linked(app, phone)
        val (_, progress) = sender.send(macFp, listOf(TestDataFile(3000, "notes.bin")))
        val ask = withTimeout(10.seconds) { app.shareAsk.state.first { it != null } }!!
        assertEquals("notes.bin" to 3000L, ask.name to ask.totalBytes)
        app.shareAsk.onEvent(ShareAskEvent.Accept, ask.nonce)
        assertEquals(now.getlinked.share.application.ShareSender.Progress.Done, withTimeout(10.seconds) { progress.first { it.finished } })
        val saved = File(System.getProperty("getlinked.downloadsDir"), "notes.bin")
        withTimeout(10.seconds) { while (saved.length() != 3000L) delay(50) }
        assertTrue(app.shareAsk.state.value == null)
    }

    private fun forwarder(phone: DeviceLinkClient) = NotificationForwarder(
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

    private fun DeviceLinkClient.fingerprintOf(app: MacApp): String =
        app.linkHub.connected.value.single().fingerprint.value

    private suspend fun linked(app: MacApp, phone: DeviceLinkClient) = withTimeout(20.seconds) {
        app.linkHub.connected.first { it.isNotEmpty() }
        phone.connected.first { it.isNotEmpty() }
    }

    /** A started Mac app and a phone on a cable to it; [block] starts the phone once its handlers are in. */
    private fun withPhone(block: suspend (MacApp, DeviceLinkClient, Fingerprint) -> Unit) = runBlocking {
        val port = ServerSocket(0).use { it.localPort }
        val data = Files.createTempDirectory("mac").toFile()
        System.setProperty("getlinked.dataDir", data.path)
        System.setProperty("getlinked.downloadsDir", File(data, "Downloads").path)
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
            val discovery = object : LinkDiscovery {
                override suspend fun macs() = listOf(macFp)
            }
            val phone = DeviceLinkClient(
                wired, discovery, { phoneKeys }, CabledPhone.Peers(LinkPeer(Base64.encode(macKeys.publicKey), "Mac", "mac", emptyList(), macFp)),
                LinkProfile("Pixel", kind = "phone"), crypto, phoneScope,
            )
            val plugged = withTimeout(10.seconds) {
                while (true) {
                    runCatching { LoopbackCables.plug(port) }.onSuccess { return@withTimeout it }
                    delay(100)
                }
                @Suppress("UNREACHABLE_CODE") error("unreachable")
            }
            wired.attach(plugged, UsbPeer(phoneFp, "phone"))
            block(app, phone, macFp)
        } finally {
            phoneScope.cancel()
            app.quit()
            listOf("getlinked.cablePort", "getlinked.dataDir", "getlinked.downloadsDir").forEach(System::clearProperty)
        }
    }
}
