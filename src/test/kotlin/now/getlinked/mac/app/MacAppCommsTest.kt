package now.getlinked.mac.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilExactlyOneExists
import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.domain.CallMessage
import now.getlinked.calls.domain.CallMessages
import now.getlinked.calls.domain.LiveCall
import now.getlinked.calls.ui.CallsEvent
import now.getlinked.designsystem.LinkTheme
import now.getlinked.link.application.DeviceLinkClient
import now.getlinked.link.domain.Fingerprint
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
import now.getlinked.messages.ui.MessagesEvent
import now.getlinked.messages.ui.MessagesScreen
import now.getlinked.notifications.application.NotificationForwarder
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.ports.NotificationActions
import now.getlinked.notifications.ports.NotificationSettings
import now.getlinked.share.application.ShareSender
import now.getlinked.share.application.ShareService
import now.getlinked.share.application.TestDataFile
import now.getlinked.share.ports.ShareEvents
import now.getlinked.share.ports.ShareInbox
import now.getlinked.share.ui.ShareAskEvent

/** A cabled phone's notifications, texts, calls, media and shares reach the Mac app's presenters. */
class MacAppCommsTest {
    @Test
    fun `a phone's notification, code and texts show on its page, the code cards and Messages`() = withPhone { app, phone, cabled ->
        phone.handle(TextMessages) { peer, message ->
            if (message is TextMessage.Sync) {
                phone.send(peer.fingerprint, TextMessages, TextMessage.Recent(message.nonce, listOf(Text("t1", "th1", "+4915", "See you at 8", 1_000, name = "Alex"))))
            }
        }
        cabled.link()
        app.phone.show(cabled.phoneFp.value)
        val bank = DeviceNotification(NotificationItem("k1", "chat.app", "Chat", title = "Bank", text = "Your code is 482913"))
        forwarder(phone, bank).posted(bank)
        withTimeout(10.seconds) {
            app.phone.state.first { page -> page.notifications.any { it.title == "Bank" && !it.read } }
            app.codes.state.first { cards -> cards.any { it.code == "482913" } }
        }
        app.messages.attend()
        val messages = withTimeout(10.seconds) { app.messages.state.first { it.conversations.isNotEmpty() } }
        assertEquals(listOf("Alex" to "See you at 8"), messages.conversations.map { it.title to it.snippet })
        assertEquals("Pixel", app.phone.state.value.deviceName)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `Close on the Messages page closes the conversation there, not the window that shows it too`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            cabled.phone.handle(TextMessages) { peer, message ->
                if (message is TextMessage.Sync) {
                    cabled.phone.send(peer.fingerprint, TextMessages, TextMessage.Recent(message.nonce, listOf(Text("t1", "th1", "+4915", "See you at 8", 1_000, name = "Alex"))))
                }
            }
            app.start()
            runBlocking {
                cabled.link()
                app.messages.attend()
                withTimeout(10.seconds) { app.messages.state.first { it.conversations.isNotEmpty() } }
            }
            app.messages.onEvent(MessagesEvent.Open("th1"))
            app.messages.onEvent(MessagesEvent.PopOut("th1"))
            setContent { LinkTheme { MessagesScreen(app.messages.state.collectAsState().value, app.messages::onEvent) } }
            onNodeWithText("Close").performClick()
            waitForIdle()
            assertNull(app.messages.state.value.open)
            assertEquals(listOf("th1"), app.messages.windows.value)
        }
    }

    @Test
    fun `with no phone linked, the Messages page does not stay loading`() = withPhone { app, _, _ ->
        app.messages.attend()
        assertNull(withTimeoutOrNull(1.seconds) { app.messages.state.first { it.loading } })
    }

    @Test
    fun `a ringing call shows as a card whose answer goes back, and the phone's player reaches the mini player`() = withPhone { app, phone, cabled ->
        val macFp = cabled.macFp
        val answered = CompletableDeferred<CallCommand>()
        phone.handle(CallMessages) { _, message -> if (message is CallMessage.Command) answered.complete(message.command) }
        val watched = CompletableDeferred<Unit>()
        phone.handle(MediaMessages) { _, message -> if (message is MediaMessage.Watch && message.on) watched.complete(Unit) }
        cabled.link()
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

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `with the Calls page's answer-here guide done, a ringing call is answered on this Mac and hung up`() = runComposeUiTest {
        CabledPhone().use { cabled ->
            val app = cabled.app
            val commands = Channel<CallCommand>(Channel.UNLIMITED)
            cabled.phone.handle(CallMessages) { _, message -> if (message is CallMessage.Command) commands.trySend(message.command) }
            app.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
            app.start()
            runBlocking { cabled.link() }
            setContent { LinkTheme { Box(Modifier.size(MainWindowSize)) { SettingsContent(app, Modifier) } } }
            waitUntilExactlyOneExists(hasTestTag("e2e:settings.sidebar.Calls"), 10_000)
            onNodeWithTag("e2e:settings.sidebar.Calls").performScrollTo().performClick()
            // The guide's steps through its buttons: pair, allow Bluetooth, allow the microphone.
            waitUntilExactlyOneExists(hasText("Open Bluetooth settings"), 10_000)
            onNodeWithText("Open Bluetooth settings").performClick()
            repeat(2) { onAllNodesWithText("Allow").onFirst().performClick(); waitForIdle() }
            waitUntilExactlyOneExists(hasText("Calls from Pixel can be answered on this Mac now."), 5_000)
            runBlocking { cabled.phone.send(cabled.macFp, CallMessages, CallMessage.State(listOf(LiveCall("c1", "+4915", "Alex", state = "ringing")))) }
            waitUntilExactlyOneExists(hasText("Answer on this Mac"), 10_000)
            onNodeWithText("Answer on this Mac").performScrollTo().performClick()
            assertEquals(CallCommand.Answer("c1"), runBlocking { withTimeout(10.seconds) { commands.receive() } })
            runBlocking { cabled.phone.send(cabled.macFp, CallMessages, CallMessage.State(listOf(LiveCall("c1", "+4915", "Alex", state = "active", since = 1)))) }
            waitUntilExactlyOneExists(hasText("Hang up"), 10_000)
            onNodeWithText("Hang up").performScrollTo().performClick()
            assertEquals(CallCommand.HangUp("c1"), runBlocking { withTimeout(10.seconds) { commands.receive() } })
        }
    }

    @Test
    fun `after a call answered here ends on the phone, hanging up the next call ends that call`() = withPhone { app, phone, cabled ->
        val commands = Channel<CallCommand>(Channel.UNLIMITED)
        phone.handle(CallMessages) { _, message -> if (message is CallMessage.Command) commands.trySend(message.command) }
        app.handsFree.openBluetoothSettings()
        listOf("Privacy_Bluetooth", "Privacy_Microphone").forEach(app.handsFree::openPrivacySettings)
        cabled.link()
        phone.send(cabled.macFp, CallMessages, CallMessage.State(listOf(LiveCall("c1", "+4915", "Alex", state = "ringing"))))
        withTimeout(10.seconds) { app.callsPage.state.first { it.activeCall?.id == "c1" } }
        app.callsPage.onEvent(CallsEvent.AnswerHere("c1"))
        assertEquals(CallCommand.Answer("c1"), withTimeout(10.seconds) { commands.receive() })
        phone.send(cabled.macFp, CallMessages, CallMessage.State(emptyList()))
        withTimeout(10.seconds) { app.callsPage.state.first { it.activeCall == null } }
        phone.send(cabled.macFp, CallMessages, CallMessage.State(listOf(LiveCall("c2", "+4916", "Sam", state = "active", since = 1))))
        withTimeout(10.seconds) { app.callsPage.state.first { it.activeCall?.id == "c2" } }
        app.callsPage.onEvent(CallsEvent.HangUp("c2"))
        assertEquals(CallCommand.HangUp("c2"), withTimeout(10.seconds) { commands.receive() })
    }

    @Test
    fun `an answered call's time counts on, on its card and the Calls page`() = withPhone { app, phone, cabled ->
        cabled.link()
        val call = LiveCall("c1", "+4915", "Alex", state = "active", since = System.currentTimeMillis())
        phone.send(cabled.macFp, CallMessages, CallMessage.State(listOf(call)))
        val card = withTimeout(10.seconds) { app.calls.state.first { it.isNotEmpty() } }.single().call.elapsedText
        val page = withTimeout(10.seconds) { app.callsPage.state.first { it.activeCall != null } }.activeCall?.elapsedText
        // Nothing more comes from the phone: the shown times move on by themselves.
        withTimeout(10.seconds) {
            app.calls.state.first { it.single().call.elapsedText != card }
            app.callsPage.state.first { it.activeCall?.elapsedText != page }
        }
    }

    @Test
    fun `a share ask shows and accepting it saves the file`() = withPhone { app, phone, cabled ->
        val macFp = cabled.macFp
        app.settings.update { it.copy(askSharedFiles = true) }
        val sender = sender(phone)
        cabled.link()
        val (_, progress) = sender.send(macFp, listOf(TestDataFile(3000, "notes.bin")))
        val ask = withTimeout(10.seconds) { app.shareAsk.state.first { it != null } }!!
        assertEquals("notes.bin" to 3000L, ask.name to ask.totalBytes)
        app.shareAsk.onEvent(ShareAskEvent.Accept, ask.nonce)
        assertEquals(ShareSender.Progress.Done, withTimeout(10.seconds) { progress.first { it.finished } })
        val saved = File(System.getProperty("getlinked.downloadsDir"), "notes.bin")
        withTimeout(10.seconds) { while (saved.length() != 3000L) delay(50) }
        assertTrue(app.shareAsk.state.value == null)
    }

    @Test
    fun `a device always accepted sends unasked until its row is removed`() = withPhone { app, phone, cabled ->
        app.settings.update { it.copy(askSharedFiles = true) }
        val sender = sender(phone)
        cabled.link()
        val first = sender.send(cabled.macFp, listOf(TestDataFile(100, "a.bin"))).second
        val ask = withTimeout(10.seconds) { app.shareAsk.state.first { it != null } }!!
        app.shareAsk.onEvent(ShareAskEvent.AlwaysAccept, ask.nonce)
        assertEquals(ShareSender.Progress.Done, withTimeout(10.seconds) { first.first { it.finished } })
        app.alwaysAcceptedRows.refresh()
        val row = app.alwaysAcceptedRows.rows.value.single()
        assertEquals(cabled.phoneFp to "Pixel", row.peer to row.deviceName)
        // Kept in the settings, the next share lands with no ask.
        assertEquals(setOf(cabled.phoneFp.value), app.settings.settings.value.alwaysAccepted.keys)
        val second = sender.send(cabled.macFp, listOf(TestDataFile(100, "b.bin"))).second
        assertEquals(ShareSender.Progress.Done, withTimeout(10.seconds) { second.first { it.finished } })
        // Removed, the phone is asked again.
        app.alwaysAcceptedRows.onEvent(row)
        assertTrue(app.alwaysAcceptedRows.rows.value.isEmpty())
        sender.send(cabled.macFp, listOf(TestDataFile(100, "c.bin")))
        withTimeout(10.seconds) { app.shareAsk.state.first { it != null } }
    }

    private fun sender(phone: DeviceLinkClient) = ShareService(phone, object : ShareInbox {
        override fun begin(from: Fingerprint, name: String, mime: String, size: Long) = error("the phone receives nothing here")
    }, object : ShareEvents {
        override fun received(from: Fingerprint, name: String, files: List<now.getlinked.share.ports.SavedFile>, texts: List<String>, urls: List<String>) {}
    })


    /** A started Mac app and a phone, cabled by [CabledPhone.link] once [block] put the phone's handlers in. */
    private fun withPhone(block: suspend (MacApp, DeviceLinkClient, CabledPhone) -> Unit) = runBlocking {
        CabledPhone().use { cabled ->
            System.setProperty("getlinked.downloadsDir", File(System.getProperty("getlinked.dataDir"), "Downloads").path)
            try {
                cabled.app.start()
                block(cabled.app, cabled.phone, cabled)
            } finally {
                System.clearProperty("getlinked.downloadsDir")
            }
        }
    }
}

/**
 * The phone's notification forwarder with every notification on, as the Mac tests send through it; [active] are the
 * phone's notifications its snapshot lists, which may reach the Mac after a post (it goes once the link has opened).
 */
internal fun forwarder(phone: DeviceLinkClient, vararg active: DeviceNotification) = NotificationForwarder(
    phone, { active.toList() },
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
