package now.getlinked.link

import java.net.ServerSocket
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import now.getlinked.clipboard.domain.Clip
import now.getlinked.features.domain.FeatureId
import now.getlinked.access.application.FeatureAccessState
import now.getlinked.access.domain.DeviceFeature
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.account.domain.AccountDevice
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.account.domain.SignInProvider
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.send
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig
import now.getlinked.phone.PhoneApp
import now.getlinked.phone.PhoneConfig
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.phone.PhoneSystem
import now.getlinked.stubs.signin.StandInBrowser
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CompletableDeferred
import now.getlinked.camera.application.MacCameraService
import now.getlinked.camera.domain.CameraMessage
import now.getlinked.camera.domain.Lens
import now.getlinked.camera.ports.MacCameraSink
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.Fingerprint
import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.ui.SoundEvent
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.notifications.domain.NotificationResponse
import now.getlinked.calls.application.Dialing
import now.getlinked.calls.ui.CallsEvent
import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.NowPlaying
import now.getlinked.media.ui.MediaEvent
import now.getlinked.history.domain.SharedDirection
import now.getlinked.link.ui.PhoneHomeEvent
import now.getlinked.share.ui.ShareAskEvent
import now.getlinked.sound.domain.RingMode
import now.getlinked.settings.ui.TextsEvent
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.test.waitUntilAtLeastOneExists
import now.getlinked.designsystem.LinkTheme
import now.getlinked.mac.app.SettingsContent
import now.getlinked.mac.app.fingerprint
import now.getlinked.mac.app.joinInvite
import now.getlinked.mac.app.readEvents
import now.getlinked.mac.app.openDevicePage
import now.getlinked.account.domain.AccountState
import now.getlinked.camera.ui.CameraEvent
import now.getlinked.input.domain.InputEvent
import now.getlinked.screen.ui.MirrorEvent
import now.getlinked.stubs.cloud.grantPro
import now.getlinked.files.ui.FilesEvent
import now.getlinked.display.ui.Screen
import now.getlinked.remote.application.DeviceRemoteClient
import now.getlinked.store.domain.Capability
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.onNodeWithText
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.mac.app.MacTheme
import now.getlinked.mac.app.MenuPanelContent
import now.getlinked.stubs.tv.TvStandIn
import androidx.compose.ui.test.onAllNodesWithText
import now.getlinked.camera.ui.CameraScreen
import now.getlinked.mac.app.fitContentHeight
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.unit.dp

/** A Mac and a phone signed in to one account link over the cable, and again after each phone restart. */
class AccountPairingTest {
    private val stub = CloudStub(port = 0).start()
    private val port = ServerSocket(0).use { it.localPort }
    private val macData = Files.createTempDirectory("mac").toFile()
    private val phoneData = Files.createTempDirectory("phone").toFile()
    private val cloud = stub.baseUrl.let { CloudSettings("$it/v1", "$it/db", "$it/gateway", stub.apiKey, emptyList()) }
    private val phones = mutableListOf<PhoneApp>()
    private var mac: MacApp

    init {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        System.setProperty("getlinked.dataDir", macData.path)
        System.setProperty("getlinked.cablePort", port.toString())
        mac = MacApp(MacConfig(cloud, macData, "getlinked-local", "", "", ""))
    }

    /** What the phone's file picker gives. */
    private var picks = emptyList<java.io.File>()

    private fun phone() = PhoneApp(PhoneConfig(cloud, phoneData, "Pixel", port), PhoneSystem(picker = { picks })).also { phones += it }

    @AfterTest
    fun stop() {
        phones.forEach(PhoneApp::stop)
        mac.quit()
        stub.close()
        listOf(StandInBrowser.IDP_URL, "getlinked.dataDir", "getlinked.cablePort").forEach(System::clearProperty)
    }

    @Test
    fun `a phone and a Mac signed in to one account link over the cable after every phone restart`(): Unit = runBlocking {
        var phone = phone()
        phone.account.signIn()
        phone.start()
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        val macFp = mac.fingerprint()
        repeat(3) {
            phone.stop()
            withTimeout(10.seconds) { mac.linkHub.connected.first { peers -> peers.none { it.fingerprint == phone.fingerprint } } }
            phone = phone()
            phone.start()
            val phoneFp = phone.fingerprint
            withTimeout(20.seconds) {
                mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phoneFp } }
                phone.link.connected.first { peers -> peers.any { it.fingerprint == macFp } }
            }
        }
    }

    @Test
    fun `a phone that signs in after the Mac links to it`(): Unit = runBlocking {
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        withTimeout(10.seconds) { mac.cloud.devices.devices.first { all -> all.any { it.state == AccountDevice.State.ThisDevice } } }
        val phone = phone()
        phone.start()
        phone.account.signIn()
        withTimeout(30.seconds) { mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phone.fingerprint } } }
    }

    /**
     * Both programs signed in to one account and linked over the cable, the Mac reading that
     * [ready] is ready on the phone. The phone trusts the Mac from its next start on.
     */
    /** A linked phone the Mac disconnects, then rings through the cloud once the account says it can be woken. */
    private suspend fun ringedThroughCloud(): PhoneApp {
        val phone = linked({ it }, FeatureId.Clipboard)
        val macFp = mac.fingerprint()
        mac.menu.onDeviceAction(phone.fingerprint.value, MenuDeviceAction.Disconnect)
        withTimeout(10.seconds) { phone.link.connected.first { peers -> peers.none { it.fingerprint == macFp } } }
        withTimeout(10.seconds) {
            while (mac.cloud.devices.devices.value.none { it.fingerprint == phone.fingerprint && it.wakeable }) {
                mac.cloud.devices.refresh()
                delay(100)
            }
        }
        mac.ringOrStop(phone.fingerprint)
        return phone
    }

    private suspend fun linked(settings: (LinkSettings) -> LinkSettings, ready: FeatureId): PhoneApp {
        val first = phone()
        first.account.signIn()
        first.start()
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        withTimeout(10.seconds) { mac.cloud.devices.devices.first { all -> all.any { it.state == AccountDevice.State.ThisDevice } } }
        first.stop()
        // The Mac has let the first phone's session go, so the one it then lists is the second phone's.
        withTimeout(10.seconds) { mac.linkHub.connected.first { peers -> peers.none { it.fingerprint == first.fingerprint } } }
        val phone = phone()
        phone.linkSettings.update(settings)
        phone.start()
        withTimeout(30.seconds) {
            mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phone.fingerprint } }
            phone.link.connected.first { peers -> peers.any { it.fingerprint == mac.fingerprint() } }
            while (!mac.cloud.features.ready(phone.fingerprint, ready)) delay(100)
        }
        return phone
    }

    @Test
    fun `a Mac that restarts while the phone runs links to it again over the cable`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        val macFp = mac.fingerprint()
        mac.quit()
        withTimeout(10.seconds) { phone.link.connected.first { peers -> peers.none { it.fingerprint == macFp } } }
        // The closed cable leaves the phone's list: a dial to the Mac goes to the air (none here) at once.
        val dialled = withTimeout(2.seconds) {
            while (phone.cable.wired(macFp)) delay(20)
            phone.cable.connect(macFp, byUser = false, relay = false, answerWithin = null, woken = null)
        }
        assertEquals(Dialled.NoPath, dialled)
        mac = MacApp(MacConfig(cloud, macData, "getlinked-local", "", "", ""))
        mac.start()
        withTimeout(30.seconds) {
            mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phone.fingerprint } }
            phone.link.connected.first { peers -> peers.any { it.fingerprint == macFp } }
        }
    }

    @Test
    fun `a phone that drops waits on the Mac's menu card to come back, until the person cancels`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        fun card() = mac.menu.state.value.devices.singleOrNull { it.id == phone.fingerprint.value }
        phone.stop()
        withTimeout(10.seconds) { mac.menu.state.first { card()?.comingBack == true } }
        mac.menu.onDeviceAction(phone.fingerprint.value, MenuDeviceAction.CancelConnect)
        withTimeout(10.seconds) { mac.menu.state.first { card()?.comingBack == false } }
    }

    @Test
    fun `a phone the menu disconnected comes back with the card's Connect`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        val id = phone.fingerprint.value
        val macFp = mac.fingerprint()
        mac.menu.onDeviceAction(id, MenuDeviceAction.Disconnect)
        withTimeout(10.seconds) { mac.linkHub.connected.first { peers -> peers.none { it.fingerprint == phone.fingerprint } } }
        // The phone has read the Disconnect too: a call that came before would only wake the dialer the close then ends.
        withTimeout(10.seconds) { phone.link.connected.first { peers -> peers.none { it.fingerprint == macFp } } }
        mac.menu.onDeviceAction(id, MenuDeviceAction.Connect)
        withTimeout(20.seconds) { mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phone.fingerprint } } }
    }

    @Test
    fun `the phone's screen, shared from its start, reaches the Mac's mirror window from its menu card`(): Unit = runBlocking {
        val phone = linked({ it.copy(shareScreen = true) }, FeatureId.Mirror)
        mac.linkRoutes.look()
        mac.menu.onDeviceAction(phone.fingerprint.value, MenuDeviceAction.Mirror)
        withTimeout(30.seconds) {
            val window = mac.mirrors.windows.first { it.isNotEmpty() }.single()
            assertEquals(phone.fingerprint, window.fingerprint)
            val (width, height) = window.streamSize.first { it != null }!!
            assertTrue(width in 16..412 && height > width, "the phone's portrait picture, in whole macroblocks: ${width}x$height")
            window.frame.first { it != null }
            while ((mac.link.screenService.frames(phone.fingerprint).snapshot()?.framesPerSecond ?: 0) == 0) delay(100)
        }
        // Down the cable the picture is asked at the cable's quality.
        assertEquals(LinkRoute.Usb, mac.link.screenService.pictures.value[phone.fingerprint]?.route)
    }

    @Test
    fun `a mirror closed and opened again from the menu card shows the phone's picture again`(): Unit = runBlocking {
        val phone = linked({ it.copy(shareScreen = true) }, FeatureId.Mirror)
        repeat(2) {
            mac.menu.onDeviceAction(phone.fingerprint.value, MenuDeviceAction.Mirror)
            val window = withTimeout(30.seconds) { mac.mirrors.windows.first { it.isNotEmpty() }.single() }
            withTimeout(30.seconds) { window.frame.first { it != null } }
            mac.mirrors.close(phone.fingerprint)
        }
    }

    @Test
    fun `a phone that stops sharing its screen ends the Mac's mirror`(): Unit = runBlocking {
        val phone = linked({ it.copy(shareScreen = true) }, FeatureId.Mirror)
        mac.link.showScreen(phone.fingerprint)
        withTimeout(30.seconds) { mac.mirrors.windows.first { it.isNotEmpty() } }
        phone.linkSettings.update { it.copy(shareScreen = false) }
        withTimeout(30.seconds) { mac.mirrors.windows.first { it.isEmpty() } }
    }

    @Test
    fun `a mirror the Mac closed while the phone's screen was off stays closed when it turns on`(): Unit = runBlocking {
        val phone = linked({ it.copy(shareScreen = true) }, FeatureId.Mirror)
        fun mirror() = mac.link.access.stateOf(phone.fingerprint, DeviceFeature.Mirror)
        phone.linkSettings.update { it.copy(shareScreen = false) }
        withTimeout(30.seconds) { while (mirror() == null) delay(100) }
        // Mirror on: the window opens saying mirroring is off on the phone, and the try is marked.
        mac.menu.onDeviceAction(phone.fingerprint.value, MenuDeviceAction.Mirror)
        withTimeout(30.seconds) { while ((mirror() as? FeatureAccessState.Blocked)?.tried != true) delay(100) }
        mac.mirrors.close(phone.fingerprint)
        phone.linkSettings.update { it.copy(shareScreen = true) }
        withTimeout(30.seconds) { while (mirror() != null) delay(100) }
        assertEquals(null, withTimeoutOrNull(3.seconds) { mac.mirrors.windows.first { it.isNotEmpty() } })
    }

    @Test
    fun `a clip copied on either side reaches the other`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        phone.system.clipboard = Clip.Text("from the phone")
        phone.clipboard.copied(Clip.Text("from the phone"), force = true)
        withTimeout(10.seconds) { mac.link.clips.first { clips -> clips.any { it.clip == Clip.Text("from the phone") && it.fromPhone } } }
        // The Mac's clipboard, sent from its menu.
        mac.pasteboard.write(Clip.Text("from the Mac"))
        mac.link.sendMacClipboard()
        withTimeout(10.seconds) { while (phone.system.clipboard != Clip.Text("from the Mac")) delay(50) }
    }

    @Test
    fun `a notification posted on the phone shows on the Mac, and the Mac's dismissal takes it off the phone`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Notifications)
        // The phone's notification access, turned on from its access screen.
        phone.system.openAccessScreen(now.getlinked.notifications.ui.AccessStep.TurnOnAccess)
        phone.phoneNotifications.post(DeviceNotification(NotificationItem("k1", "mail.app", "Mail", title = "Hello", text = "A letter")))
        // An app's own notifications stay on the phone.
        phone.phoneNotifications.post(DeviceNotification(NotificationItem("own", "now.getlinked", "GetLinked", title = "Linked")))
        val shown = withTimeout(10.seconds) { mac.link.notifications.first { it.isNotEmpty() } }
        assertEquals(listOf("k1"), shown.map { it.key })
        mac.link.respond(NotificationResponse.Dismissed(phone.fingerprint, "k1"))
        withTimeout(10.seconds) { while (phone.phoneNotifications.active().any { it.item.key == "k1" }) delay(50) }
    }

    @Test
    fun `notifications marked read on the Mac's device page are not shown again at the phone's next change`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Notifications)
        phone.system.openAccessScreen(now.getlinked.notifications.ui.AccessStep.TurnOnAccess)
        phone.phoneNotifications.post(DeviceNotification(NotificationItem("k1", "chat.app", "Chat", title = "Alex", text = "Dinner?")))
        phone.phoneNotifications.post(DeviceNotification(NotificationItem("k2", "mail.app", "Mail", title = "Hello")))
        withTimeout(10.seconds) { mac.link.notifications.first { it.size == 2 } }
        mac.link.markAllNotificationsRead(phone.fingerprint)
        mac.link.respond(NotificationResponse.Dismissed(phone.fingerprint, "k2"))
        // A later post: once it is shown, the lists before it have reached the notification center.
        phone.phoneNotifications.post(DeviceNotification(NotificationItem("k3", "mail.app", "Mail", title = "Later")))
        fun shown(what: String) = mac.log.file.readLines().count { "notification from" in it && what in it }
        withTimeout(10.seconds) { while (shown("Mail: Later") == 0) delay(50) }
        assertEquals(1, shown("Chat: Alex"))
    }

    @Test
    fun `the phone's texts show in the Mac's Messages once its Texts switch is on, and a new text follows`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        phone.phoneTexts.receive("+4915", "See you at 8", "Alex")
        phone.texts.onEvent(TextsEvent.ReadingChanged(true))
        mac.messages.attend()
        withTimeout(10.seconds) { mac.messages.state.first { page -> page.conversations.map { it.title to it.snippet } == listOf("Alex" to "See you at 8") } }
        phone.phoneTexts.receive("+4916", "Running late")
        withTimeout(10.seconds) { mac.messages.state.first { page -> page.conversations.any { it.snippet == "Running late" } } }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `a notification's action, reply and dismissal pressed on the Mac's device page reach the phone`() = runComposeUiTest {
        mac.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
        val phone = runBlocking { linked({ it }, FeatureId.Notifications) }
        phone.system.openAccessScreen(now.getlinked.notifications.ui.AccessStep.TurnOnAccess)
        phone.phoneNotifications.post(DeviceNotification(NotificationItem("k1", "chat.app", "Chat", title = "Alex", text = "Dinner?", actions = listOf("Reply", "Mute"), replies = listOf(0))))
        fun pressed() = synchronized(phone.phoneNotifications.pressed) { phone.phoneNotifications.pressed.toList() }
        setContent { LinkTheme { SettingsContent(mac, Modifier) } }
        openDevicePage("Pixel")
        val card = hasAnyAncestor(hasTestTag("e2e:phone.notifications"))
        waitUntilAtLeastOneExists(hasText("Mute") and card, 10_000)
        onNode(hasText("Mute") and card).performScrollTo().performClick()
        waitUntil(timeoutMillis = 10_000) { Triple("k1", 1, null) in pressed() }
        onNode(hasText("Reply") and card).performClick()
        onNode(hasSetTextAction() and card).performTextInput("On my way")
        onNode(hasText("Send") and card).performClick()
        waitUntil(timeoutMillis = 10_000) { Triple("k1", 0, "On my way") in pressed() }
        onNode(hasText("Dismiss") and card).performClick()
        waitUntil(timeoutMillis = 10_000) { phone.phoneNotifications.active().none { it.item.key == "k1" } }
    }

    @Test
    fun `a call ringing on the phone shows as a card on the Mac, and the Mac's answer, hang-up and dial reach the phone`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Calls)
        val id = phone.phoneCalls.ring("+4915", "Alex")
        val card = withTimeout(10.seconds) { mac.calls.state.first { it.isNotEmpty() } }.single()
        assertEquals("Alex" to "Pixel", card.call.caller to card.deviceName)
        mac.calls.onEvent(CallsEvent.Answer(id))
        withTimeout(10.seconds) { phone.phoneCalls.live.first { calls -> calls.single().state == "active" } }
        mac.calls.onEvent(CallsEvent.HangUp(id))
        // The ended call is in the Calls page's recent calls; a number dialled there is placed on the phone.
        withTimeout(10.seconds) { mac.callsPage.state.first { page -> page.activeCall == null && page.recents.map { it.name } == listOf("Alex") } }
        mac.callsPage.onEvent(CallsEvent.Dial("+4916"))
        withTimeout(10.seconds) { mac.link.callBook.dialing.first { it?.state == Dialing.State.Placed } }
        assertEquals(listOf("+4916" to false), phone.phoneCalls.live.value.map { it.number to it.incoming })
    }

    @Test
    fun `a track playing on the phone shows in the Mac's mini player and a pause from it reaches the phone`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Media)
        phone.mediaSession.play(listOf(NowPlaying("Song", artist = "Band", durationMs = 180_000)))
        val player = withTimeout(10.seconds) { mac.media.miniPlayer.first { it?.player?.nowPlaying?.title == "Song" } }!!.player
        assertEquals(phone.fingerprint.value to true, player.id to player.nowPlaying.playing)
        mac.media.onEvent(MediaEvent.Command(player.id, MediaCommand.Toggle))
        withTimeout(10.seconds) { mac.media.miniPlayer.first { it?.player?.nowPlaying?.playing == false } }
        assertEquals(false, phone.mediaSession.read().nowPlaying?.playing)
    }

    @Test
    fun `an output picked on the Mac plays the phone's sound there, and Do Not Disturb follows between the two`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Media)
        phone.mediaSession.play(listOf(NowPlaying("Song", artist = "Band", durationMs = 180_000)))
        val player = withTimeout(10.seconds) { mac.media.miniPlayer.first { it?.player?.outputs?.outputs.orEmpty().size == 2 } }!!.player
        mac.media.onEvent(MediaEvent.PhoneOutputPicked(player.id, "buds"))
        withTimeout(10.seconds) { mac.media.miniPlayer.first { it?.player?.outputs?.outputs?.singleOrNull { o -> o.active }?.label == "Buds" } }
        // Each side has heard the other's sound; the settings sync Do Not Disturb both ways.
        withTimeout(10.seconds) {
            mac.phoneSound.peers.first { phone.fingerprint in it }
            phone.soundExchange.peers.first { it.isNotEmpty() }
        }
        mac.macFocus.run(true)
        val macFp = mac.fingerprint()
        withTimeout(10.seconds) { while (phone.soundExchange.lastSent[macFp]?.ringMode != RingMode.Silent.wire) delay(20) }
        // The phone's Do Not Disturb watch keeps only the latest mode, on a thread of its own: one that had
        // not read the Silent yet sees no change in the Normal, so the phone goes Silent again and back.
        withTimeout(20.seconds) {
            while (true) {
                phone.audio.apply(PhoneSoundChange.Mode(RingMode.Normal))
                if (withTimeoutOrNull(3.seconds) { while (mac.macFocus.focused()) delay(50) } != null) break
                phone.audio.apply(PhoneSoundChange.Mode(RingMode.Silent))
                while (phone.soundExchange.lastSent[macFp]?.ringMode != RingMode.Silent.wire) delay(20)
            }
        }
    }

    @Test
    fun `with the phone's Sync Focus with Mac off, the Mac's Focus leaves the phone's ring mode alone`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Sound)
        phone.macSound.opened(mac.fingerprint().value)
        phone.macSound.onEvent(now.getlinked.sound.ui.MacSoundEvent.Dnd(now.getlinked.dnd.ui.DndEvent.SyncChanged(false)))
        withTimeout(10.seconds) { mac.phoneSound.peers.first { phone.fingerprint in it } }
        mac.macFocus.run(true)
        // The Mac asks for Silent (its card holds it a moment), then a volume, which reaches the phone after it.
        withTimeout(10.seconds) { mac.phoneSound.peers.first { it[phone.fingerprint]?.ringMode == RingMode.Silent.wire } }
        mac.menu.onDeviceAction(phone.fingerprint.value, MenuDeviceAction.Sound(SoundEvent.Change(PhoneSoundChange.Volume(PhoneStream.Media, 3))))
        withTimeout(10.seconds) { phone.audio.sound.first { it.volume(PhoneStream.Media)?.level == 3 } }
        assertEquals(RingMode.Normal.wire, phone.audio.sound.value.ringMode)
    }

    @Test
    fun `the phone's Focus switch for a Mac shows the Mac's Focus, turned on at the Mac`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Sound)
        phone.macSound.opened(mac.fingerprint().value)
        // Syncing off: the phone asks the Mac for no Focus of its own, so what shows is the Mac's.
        phone.macSound.onEvent(now.getlinked.sound.ui.MacSoundEvent.Dnd(now.getlinked.dnd.ui.DndEvent.SyncChanged(false)))
        withTimeout(10.seconds) { phone.macSound.state.first { it?.sound != null } }
        mac.macFocus.run(true)
        withTimeout(10.seconds) { phone.macSound.state.first { it?.focusOn == true } }
    }

    @Test
    fun `the account deleted on the phone signs the Mac out, and the Mac's next sign-in holds`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        val macFp = mac.fingerprint()
        // The Mac hears of the deletion twice (the cloud's push, its emptied tree), in either order: a few rounds.
        repeat(3) {
            // The phone reads the Mac's push token in its record, so the cloud tells the Mac; the Mac's page shows it signed in.
            withTimeout(10.seconds) {
                mac.accountPage.state.first { it.signedInAs != null }
                while (phone.devices.devices.value.none { it.fingerprint == macFp && it.wakeable }) {
                    phone.devices.refresh()
                    delay(100)
                }
            }
            phone.accountSheet.onEvent(now.getlinked.account.ui.AccountEvent.ConfirmDeleteAccount)
            withTimeout(20.seconds) { mac.accountPage.state.first { it.signedInAs == null } }
            // Signed in again, to an account the cloud makes anew: the Mac publishes itself there and stays in.
            mac.cloud.signIn(SignInProvider.Google).join()
            withTimeout(10.seconds) { mac.cloud.devices.devices.first { all -> all.any { it.state == AccountDevice.State.ThisDevice } } }
            assertTrue(mac.cloud.account.state.value is AccountState.SignedIn)
            phone.account.signIn()
        }
    }

    @Test
    fun `the Mac's Files window reads the phone's storage and copies into the downloads folder the settings name`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Files)
        phone.storage.resolve("DCIM").mkdirs()
        phone.storage.resolve("DCIM/beach.jpg").writeText("a beach")
        mac.filesPresenter.attend()
        val files = mac.filesPresenter.state
        withTimeout(10.seconds) { files.first { state -> state.shown.map { it.name } == listOf("DCIM") } }
        val downloads = Files.createTempDirectory("downloads").toFile()
        System.setProperty("getlinked.downloadsDir", downloads.path)
        try {
            mac.filesPresenter.onEvent(FilesEvent.Open(files.value.shown.single().path))
            val beach = withTimeout(10.seconds) { files.first { state -> state.shown.any { it.name == "beach.jpg" } } }.shown.single()
            mac.filesPresenter.onEvent(FilesEvent.Open(beach.path))
            withTimeout(10.seconds) { files.first { it.copyingToMac == 0 && downloads.resolve("beach.jpg").isFile } }
            assertEquals("a beach", downloads.resolve("beach.jpg").readText())
        } finally {
            System.clearProperty("getlinked.downloadsDir")
        }
    }

    @Test
    fun `files picked on the phone land in the Mac's downloads once asked, the Mac's land in the phone's inbox, and both go on the Shared tab`(): Unit = runBlocking {
        val downloads = Files.createTempDirectory("downloads").toFile()
        System.setProperty("getlinked.downloadsDir", downloads.path)
        try {
            val phone = linked({ it }, FeatureId.SendFiles)
            mac.settings.update { it.copy(askSharedFiles = true) }
            val macFp = mac.fingerprint()
            picks = listOf(Files.createTempDirectory("picked").toFile().resolve("notes.txt").apply { writeText("from the phone") })
            phone.home.onEvent(PhoneHomeEvent.SendFiles(macFp.value))
            val card = withTimeout(10.seconds) { mac.shareAsk.state.first { it != null } }!!
            assertEquals("notes.txt" to "Pixel", card.name to card.deviceName)
            mac.shareAsk.onEvent(ShareAskEvent.Accept, card.nonce)
            withTimeout(10.seconds) { while (downloads.resolve("notes.txt").takeIf { it.exists() }?.readText() != "from the phone") delay(50) }
            // The Mac's send (a file dropped on the phone's card) lands in the phone's inbox, and the Mac says it was sent.
            val photo = downloads.resolve("photo.png").apply { writeText("from the Mac") }
            mac.menu.dropFiles(phone.fingerprint.value, listOf(photo.path))
            withTimeout(10.seconds) { mac.hint.first { it == "Sent to Pixel" } }
            assertEquals("from the Mac", phoneData.resolve("inbox/photo.png").readText())
            val shared = withTimeout(10.seconds) { phone.home.state.first { it.recent.size == 2 } }.recent
            assertEquals(listOf("photo.png" to SharedDirection.Received, "notes.txt" to SharedDirection.Sent), shared.map { it.title to it.direction })
        } finally {
            System.clearProperty("getlinked.downloadsDir")
        }
    }

    @Test
    fun `a file the phone sends while its mirror streams lands whole`(): Unit = runBlocking {
        val downloads = Files.createTempDirectory("downloads").toFile()
        System.setProperty("getlinked.downloadsDir", downloads.path)
        try {
            val phone = linked({ it.copy(shareScreen = true) }, FeatureId.SendFiles)
            mac.link.showScreen(phone.fingerprint)
            val window = withTimeout(30.seconds) { mac.mirrors.windows.first { it.isNotEmpty() } }.single()
            withTimeout(30.seconds) { window.frame.first { it != null } }
            // Larger than the link's bulk piece: while the mirror streams it leaves in pieces, behind the share's Done.
            val bytes = ByteArray(300_000) { it.toByte() }
            picks = listOf(Files.createTempDirectory("picked").toFile().resolve("big.bin").apply { writeBytes(bytes) })
            phone.home.onEvent(PhoneHomeEvent.SendFiles(mac.fingerprint().value))
            withTimeout(20.seconds) { while (downloads.resolve("big.bin").takeIf { it.exists() }?.readBytes()?.contentEquals(bytes) != true) delay(50) }
        } finally {
            System.clearProperty("getlinked.downloadsDir")
        }
    }

    @Test
    fun `a Mac's camera request starts the phone's camera and its frames reach the Mac`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        val first = CompletableDeferred<CameraMessage.Started>()
        val frames = AtomicInteger()
        // The Mac's own camera client, held to no plan here (the Camera window's plan check is its presenter's).
        val camera = MacCameraService(mac.linkService, object : MacCameraSink {
            override fun started(peer: Fingerprint, started: CameraMessage.Started) { first.complete(started) }
            override fun video(peer: Fingerprint, bytes: ByteArray) { frames.incrementAndGet() }
            override fun stopped(peer: Fingerprint, reason: String?) {}
        }, ready = { true })
        assertTrue(camera.use(phone.fingerprint, Lens.Front, CameraMessage.Start(maxSize = 320, fps = 10)))
        val started = withTimeout(10.seconds) { first.await() }
        assertEquals(Lens.Front to true, started.lens to (started.width > started.height))
        withTimeout(10.seconds) { while (frames.get() < 3) delay(50) }
        camera.close()
        withTimeout(10.seconds) { while (phone.cameraShare.mac != null) delay(50) }
    }

    @Test
    fun `the phone's sound shows on its menu card and a change from the card reaches the phone`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Sound)
        val id = phone.fingerprint.value
        val card = withTimeout(10.seconds) { mac.phoneSoundCards.first { id in it } }.getValue(id)
        assertEquals(8, card.sound.volume(PhoneStream.Media)?.level)
        mac.menu.onDeviceAction(id, MenuDeviceAction.Sound(SoundEvent.Change(PhoneSoundChange.Volume(PhoneStream.Media, 3))))
        withTimeout(10.seconds) { phone.audio.sound.first { it.volume(PhoneStream.Media)?.level == 3 } }
    }

    @Test
    fun `a press in the Mac's mirror window, with control on, reaches the phone's input`(): Unit = runBlocking {
        val phone = linked({ it.copy(shareScreen = true) }, FeatureId.Input)
        mac.link.showScreen(phone.fingerprint)
        val window = withTimeout(30.seconds) { mac.mirrors.windows.first { it.isNotEmpty() } }.single()
        // The phone says it takes the pointer, so the window offers control.
        withTimeout(10.seconds) { window.state.first { it.controlAvailable } }
        mac.mirrors.onEvent(phone.fingerprint, MirrorEvent.ControlChanged(true))
        mac.mirrors.onEvent(phone.fingerprint, MirrorEvent.Home)
        val injected = withTimeout(10.seconds) { phone.input.events.first { it.size >= 2 } }
        assertEquals(listOf(InputEvent.Key(true, 36, 65536), InputEvent.Key(false, 36, 65536)), injected)
    }

    @Test
    fun `the phone's camera started from the Mac's Camera window shows its picture there`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Webcam)
        stub.grantPro((mac.cloud.account.state.value as AccountState.SignedIn).account.uid)
        withTimeout(10.seconds) {
            while (!mac.cloud.entitlements.current.value.allows(now.getlinked.store.domain.Capability.Cameras)) {
                mac.cloud.entitlements.refresh()
                delay(50)
            }
        }
        mac.camera.windowShown()
        withTimeout(10.seconds) { mac.camera.state.first { state -> state.devices.any { it.id == phone.fingerprint.value } } }
        mac.camera.onEvent(CameraEvent.Select(phone.fingerprint.value))
        mac.camera.onEvent(CameraEvent.Start)
        // Decoded here without an ffmpeg on the machine: the picture, not "This Mac can't decode the video".
        withTimeout(20.seconds) { mac.camera.frame.first { it != null } }
    }

    @Test
    fun `the Mac wakes the phone through the cloud, which pushes to the phone's token`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        withTimeout(10.seconds) {
            while (mac.cloud.devices.devices.value.none { it.fingerprint == phone.fingerprint && it.wakeable }) {
                mac.cloud.devices.refresh()
                delay(100)
            }
        }
        assertTrue(mac.cloud.signaling.wake(phone.fingerprint, byUser = true))
        withTimeout(10.seconds) { phone.pushes.received.first { pushes -> pushes.any { it.data["t"] == "ready" } } }
    }

    @Test
    fun `the Mac rings a phone it is not linked with through the cloud, and stops the ring`(): Unit = runBlocking {
        val phone = ringedThroughCloud()
        val macFp = mac.fingerprint()
        // The phone's ringing page shows while its ringer rings, named as the Mac that asked.
        val ring = withTimeout(10.seconds) { phone.ringLink.ringer.ringing.first { it != null } }
        assertEquals(macFp, ring?.from)
        mac.ringOrStop(phone.fingerprint)
        withTimeout(10.seconds) { phone.ringLink.ringer.ringing.first { it == null } }
    }

    @Test
    fun `on the free plan the phone's Remote press opens the store and no session on the Mac`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        val macFp = mac.fingerprint()
        withTimeout(10.seconds) { phone.link.macs.first { macs -> macs.any { it.isConnected && it.mac.fingerprint == macFp } } }
        phone.home.onEvent(PhoneHomeEvent.ControlOtherMac(macFp.value))
        assertEquals(Screen.Plan to Capability.Remote, phone.navigator.screen.value to phone.proRefused.value)
        // The session is the remote client's: it never asked the Mac.
        assertEquals(DeviceRemoteClient.State.Idle, phone.remoteClient.state.value)
    }

    @Test
    fun `with Pro the Mac card's Remote screen and Terminal tiles are open for a Mac that offers them, and Remote opens its screen`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        val macFp = mac.fingerprint()
        // The Mac offers its screen (a PIN chosen) and its terminal (allowed there); the plan is granted here alone.
        check(mac.remotePins.choose("2468"))
        mac.settings.update { it.copy(terminal = it.terminal.copy(enabled = true)) }
        stub.grantPro((mac.cloud.account.state.value as AccountState.SignedIn).account.uid)
        withTimeout(20.seconds) {
            phone.home.state.first { state ->
                (state.devices.find { it.id == macFp.value }?.link as? now.getlinked.link.ui.PhoneLinkStatus.Connected)?.run { canControl && canTerminal } == true
            }
            while (!phone.entitlement.value.allows(Capability.Remote)) { phone.entitlements.refresh(); delay(50) }
        }
        phone.home.onEvent(PhoneHomeEvent.ControlOtherMac(macFp.value))
        withTimeout(10.seconds) { phone.remoteClient.state.first { it != DeviceRemoteClient.State.Idle } }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the phone's card in the menu panel shows its notifications, its player and its sound, and changes its ring mode`() = runComposeUiTest {
        val phone = runBlocking { linked({ it }, FeatureId.Sound) }
        phone.system.openAccessScreen(now.getlinked.notifications.ui.AccessStep.TurnOnAccess)
        phone.phoneNotifications.post(DeviceNotification(NotificationItem("k1", "mail.app", "Mail", title = "Hello", text = "A letter")))
        phone.mediaSession.play(listOf(NowPlaying("Song", artist = "Band", durationMs = 180_000)))
        setContent {
            val panel by mac.menu.state.collectAsState()
            MacTheme { MenuPanelContent(panel, false, {}, null, {}, ShutDownUiState(), {}, mac.menu::onAction, { id, action -> mac.onDeviceAction(id, action, true) }, mac::onMenuPage) }
        }
        waitUntil(timeoutMillis = 20_000) { mac.menu.state.value.devices.any { it.unread != null && it.player != null && it.sound != null } }
        onNode(hasTestTag("e2e:menu.card.notifications") and hasText("1 new notification from Mail")).assertExists()
        onNodeWithText("Pixel").performClick()
        onNodeWithTag("e2e:menu.card.player").assertExists()
        onNodeWithTag("e2e:menu.card.sound.vibrate").performClick()
        runBlocking { withTimeout(10.seconds) { phone.audio.sound.first { it.ringMode == "vibrate" } } }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the phone offers its cameras, so the Mac's Cameras section lists it and reads its lenses`() = runComposeUiTest {
        // This Mac's own Look & listen off: the section shows for the phone alone.
        mac.settings.update { it.copy(featuresChosen = true, reportsAnswered = true, features = emptySet()) }
        val phone = runBlocking { linked({ it }, FeatureId.LookListen) }
        phone.watchPreferences.change { it.copy(access = now.getlinked.remotecamera.domain.WatchAccess.MyDevicesWithPin) }
        setContent { LinkTheme { SettingsContent(mac, Modifier) } }
        waitUntilAtLeastOneExists(hasTestTag("e2e:settings.sidebar.Cameras"), 10_000)
        onNodeWithTag("e2e:settings.sidebar.Cameras").performClick()
        waitUntilAtLeastOneExists(hasTestTag("e2e:cameras.tile.${phone.fingerprint.value}"), 10_000)
        // The page asked the phone what it offers: its camera host answers with the stand-in's two lenses.
        waitUntil(timeoutMillis = 10_000) {
            mac.camerasPage.state.value.tiles.any { it.id == phone.fingerprint.value && it.phase == now.getlinked.remotecamera.ui.CameraPhase.Idle(2) }
        }
    }

    @Test
    fun `the phone as the webcam on the free plan shows the webcam's included note`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Webcam)
        val id = phone.fingerprint.value
        withTimeout(10.seconds) { mac.camera.state.first { state -> state.devices.any { it.id == id } } }
        mac.camera.use(id)
        assertEquals(Capability.Cameras to true, mac.includedNote to mac.includedWebcam)
    }

    /** The Mac started and signed in, and another Mac as the account lists it: its key under its fingerprint. */
    private suspend fun accountMac(name: String): Pair<String, Fingerprint> {
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        val crypto = now.getlinked.link.adapters.JvmLinkCrypto()
        val key = crypto.x25519PublicKey(crypto.randomBytes(32))
        val fp = now.getlinked.link.application.LinkSecrets(crypto).fingerprint(key)
        val uid = (mac.cloud.account.state.value as AccountState.SignedIn).account.uid
        stub.state.db.set(listOf("users", uid, "devices", fp.value), kotlinx.serialization.json.buildJsonObject {
            put("name", kotlinx.serialization.json.JsonPrimitive(name))
            put("kind", kotlinx.serialization.json.JsonPrimitive("mac"))
            put("key", kotlinx.serialization.json.JsonPrimitive(kotlin.io.encoding.Base64.encode(key)))
        })
        mac.cloud.devices.refresh()
        return uid to fp
    }

    @Test
    fun `another Mac renamed in the account goes by its new name on the menu card`(): Unit = runBlocking {
        val (uid, fp) = accountMac("vm")
        suspend fun named(name: String) = mac.menu.state.first { panel -> panel.devices.any { it.id == fp.value && it.name == name } }
        withTimeout(10.seconds) { named("vm") }
        stub.state.db.set(listOf("users", uid, "devices", fp.value, "name"), kotlinx.serialization.json.JsonPrimitive("MacB"))
        mac.cloud.devices.refresh()
        withTimeout(10.seconds) { named("MacB") }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `with a phone and a TV linked, the TV card's Use as camera opens the Camera window, whose content sizes it`() = runComposeUiTest {
        runBlocking { linked({ it }, FeatureId.Webcam) }
        TvStandIn(PhoneConfig(cloud, Files.createTempDirectory("tv").toFile(), "Living room", port)).use { tv ->
            tv.start()
            runBlocking { withTimeout(30.seconds) { mac.camera.state.first { it.devices.size == 2 } } }
            mac.onDeviceAction(tv.app.fingerprint.value, MenuDeviceAction.Camera, fromMenu = true)
            waitUntil(timeoutMillis = 10_000) { mac.cameraWindow.open }
            // The window's height is left to its content, which it measures with no width bound first.
            setContent {
                val state by mac.camera.state.collectAsState()
                Box(Modifier.wrapContentWidth(unbounded = true)) {
                    MacTheme { CameraScreen(state, mac.camera::onEvent, Modifier.fillMaxWidth().fitContentHeight(900.dp) {}) }
                }
            }
            mac.camera.state.value.devices.forEach { assertTrue(onAllNodesWithText(it.name).fetchSemanticsNodes().isNotEmpty(), it.name) }
        }
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `the Camera window with the webcam ready says so, with no setup warning or install button`() = runComposeUiTest {
        setContent { MacTheme { CameraScreen(now.getlinked.camera.ui.CameraUiState(emptyList(), null, webcam = now.getlinked.camera.ui.WebcamSetup.Ready), {}) } }
        assertTrue(onAllNodesWithText("ready as a webcam", substring = true).fetchSemanticsNodes().isNotEmpty())
        assertTrue(onAllNodesWithText("Camera not set up").fetchSemanticsNodes().isEmpty())
        assertTrue(onAllNodesWithText("Install camera").fetchSemanticsNodes().isEmpty())
    }

    @OptIn(ExperimentalTestApi::class)
    @Test
    fun `another Mac of the account offers its screen, files and terminal in Settings, and the Files window lists it`() = runComposeUiTest {
        mac.settings.update { it.copy(featuresChosen = true, reportsAnswered = true) }
        val other = runBlocking {
            val fp = accountMac("Studio").second
            withTimeout(10.seconds) { mac.linkHub.linked.first { peers -> peers.any { it.fingerprint == fp } } }
            fp
        }
        setContent { LinkTheme { SettingsContent(mac, Modifier) } }
        waitUntilAtLeastOneExists(hasTestTag("e2e:settings.sidebar.Devices"), 10_000)
        onNodeWithTag("e2e:settings.sidebar.Devices").performClick()
        // A is linked, so it is listed above, and its row has the actions.
        waitUntilAtLeastOneExists(hasTestTag("e2e:mac.browseMac"), 10_000)
        onNodeWithTag("e2e:mac.remoteMac").assertExists()
        onNodeWithTag("e2e:mac.terminalMac").assertExists()
        onNodeWithTag("e2e:mac.browseMac").performClick()
        // A is offline here: its browse ends once the dial gives up.
        waitUntil(timeoutMillis = 10_000) { mac.browseWindow.open && mac.browseClient.state.value?.let { it.mac == other && !it.loading } == true }
        mac.closeBrowse()
        runBlocking { mac.openFiles() }
        assertEquals(listOf(other.value), mac.filesPresenter.state.value.devices.map { it.id })
        mac.filesPresenter.onEvent(FilesEvent.PickDevice(other.value))
        assertTrue(mac.browseWindow.open)
    }

    @Test
    fun `the Mac's sleep and wake on its standard input say so in the account`(): Unit = runBlocking {
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        val macFp = mac.fingerprint()
        suspend fun said(presence: now.getlinked.presence.domain.Presence) = withTimeout(10.seconds) {
            mac.cloud.devices.devices.first { all -> all.any { it.fingerprint == macFp && it.seen?.state == presence } }
        }
        said(now.getlinked.presence.domain.Presence.Awake)
        val input = java.io.PipedOutputStream()
        mac.readEvents(java.io.PipedInputStream(input))
        input.write("sleep\n".toByteArray()); input.flush()
        said(now.getlinked.presence.domain.Presence.Asleep)
        input.write("wake\n".toByteArray()); input.flush()
        said(now.getlinked.presence.domain.Presence.Awake)
        input.close()
    }

    @Test
    fun `a phone shared with the Mac's account links to that Mac under the share's permissions`(): Unit = runBlocking {
        // The owner: a phone signed in to its account.
        val phone = phone()
        phone.start()
        phone.account.signIn()
        val owner = phone.account.uid!!
        withTimeout(10.seconds) { phone.devices.devices.first { all -> all.any { it.state == AccountDevice.State.ThisDevice } } }
        // The guest: the stand-in's next sign-in is another person's, whose Mac signs in.
        stub.state.accounts.set(listOf("accounts", owner, "email"), kotlinx.serialization.json.JsonPrimitive("ann@example.com"))
        stub.state.accounts.set(listOf("identities", now.getlinked.stubs.cloud.Auth.key(now.getlinked.stubs.cloud.Idp.GOOGLE), stub.idp.subOf(stub.testUser)), null)
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        withTimeout(10.seconds) { mac.cloud.devices.devices.first { all -> all.any { it.state == AccountDevice.State.ThisDevice } } }
        assertTrue((mac.cloud.account.state.value as AccountState.SignedIn).account.uid != owner)

        // The owner's Invite, on the free plan, goes to the plan's gate; with Pro (granted here) it makes a link.
        val page = phone.sharingPage(phone.fingerprint.value, tv = false, phone.scope)
        page.onEvent(now.getlinked.devicesharing.application.SharingPageEvent.Invite)
        assertEquals(Capability.ShareDevices, phone.proRefused.value)
        stub.grantPro(owner)
        withTimeout(10.seconds) {
            while (!phone.entitlement.value.allows(Capability.ShareDevices)) {
                phone.entitlements.refresh()
                delay(50)
            }
        }
        // The guest joins it on the Mac.
        mac.joinInvite(page)

        // The phone, on the Mac's cable, links to it as the share's host; the Mac holds it as a guest.
        val shared = withTimeout(30.seconds) {
            phone.link.connected.first { peers -> peers.any { it.fingerprint == mac.fingerprint() } }
            mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phone.fingerprint } }.single { it.fingerprint == phone.fingerprint }
        }
        assertEquals(false, (shared.origin as now.getlinked.link.domain.PeerOrigin.Shared).hosted)
        // The phone offers the guest only what the share grants: not its files or clipboard.
        assertTrue(shared.features.none { it == "files" || it == "clipboard" })
        // The share lets the guest ring the phone, and nothing the share doesn't grant (a clip) goes.
        assertTrue(mac.linkHub.send(phone.fingerprint, now.getlinked.find.domain.FindMessages, now.getlinked.find.domain.FindMessage.Ring("r1")))
        withTimeout(10.seconds) { phone.ringOutputs.ringing.first { it } }
        assertEquals(false, mac.linkHub.send(phone.fingerprint, now.getlinked.link.domain.ControlMessage("clip", kotlinx.serialization.json.JsonObject(emptyMap()))))
    }

    @Test
    fun `the Shared tab lists a clip as sent only when it went, and a card's Copy puts its text back on the phone's clipboard`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        // With Clipboard off, Send keeps the clip on the phone: nothing is listed.
        phone.linkSettings.update { it.copy(syncClipboard = false) }
        phone.system.clipboard = Clip.Text("stays here")
        phone.home.onEvent(PhoneHomeEvent.SendClipboard)
        phone.linkSettings.update { it.copy(syncClipboard = true) }
        phone.system.clipboard = Clip.Text("goes")
        phone.home.onEvent(PhoneHomeEvent.SendClipboard)
        withTimeout(10.seconds) { mac.link.clips.first { clips -> clips.any { it.clip == Clip.Text("goes") } } }
        assertEquals(listOf("goes"), phone.sharedHistory.value.map { it.title })
        phone.system.clipboard = null
        phone.home.onEvent(PhoneHomeEvent.CopyAgain("goes"))
        assertEquals(Clip.Text("goes"), phone.system.clipboard)
    }

    @Test
    fun `a file the Mac sent opens from its row in the Shared tab's Recent through the phone OS`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.SendFiles)
        val photo = Files.createTempDirectory("sent").toFile().resolve("photo.png").apply { writeText("from the Mac") }
        mac.menu.dropFiles(phone.fingerprint.value, listOf(photo.path))
        val row = withTimeout(10.seconds) { phone.home.state.first { it.recent.isNotEmpty() } }.recent.single()
        // The row's tap, as the Shared tab sends it: the phone OS opens the file where it landed.
        phone.home.onEvent(PhoneHomeEvent.OpenFile(row.title, row.location))
        assertEquals(listOf("file:" + phoneData.resolve("inbox/photo.png").path), phone.system.opened.filter { it.startsWith("file:") })
    }

    @Test
    fun `a file the phone sent opens from its row in the Shared tab's Recent through the phone OS`(): Unit = runBlocking {
        System.setProperty("getlinked.downloadsDir", Files.createTempDirectory("downloads").toFile().path)
        try {
            val phone = linked({ it }, FeatureId.SendFiles)
            val notes = Files.createTempDirectory("picked").toFile().resolve("notes.txt").apply { writeText("from the phone") }
            picks = listOf(notes)
            phone.home.onEvent(PhoneHomeEvent.SendFiles(mac.fingerprint().value))
            val row = withTimeout(10.seconds) { phone.home.state.first { it.recent.isNotEmpty() } }.recent.single()
            // The row's tap, as the Shared tab sends it: the phone OS opens the file where it was picked.
            phone.home.onEvent(PhoneHomeEvent.OpenFile(row.title, row.location))
            assertEquals(listOf("file:" + notes.path), phone.system.opened.filter { it.startsWith("file:") })
        } finally {
            System.clearProperty("getlinked.downloadsDir")
        }
    }

    @Test
    fun `the phone the Mac's chooser leaves out closes its link and links again only once chosen again`(): Unit = runBlocking {
        val first = linked({ it }, FeatureId.Clipboard)
        val macFp = mac.fingerprint()
        // Settings › Devices, Keep with the phone left out: the cloud pauses the phone.
        mac.chooseDevices.onEvent(now.getlinked.store.ui.ChooseDevicesEvent.Choose(setOf(macFp.value)))
        withTimeout(20.seconds) {
            mac.linkHub.connected.first { peers -> peers.none { it.fingerprint == first.fingerprint } }
            first.link.connected.first { peers -> peers.none { it.fingerprint == macFp } }
            first.home.state.first { it.paused != null }
        }
        // Restarted, it stays paused and unlinked.
        first.stop()
        val phone = phone()
        phone.start()
        withTimeout(20.seconds) { phone.home.state.first { it.paused != null } }
        delay(5_000)
        assertTrue(mac.linkHub.connected.value.none { it.fingerprint == phone.fingerprint } && phone.link.connected.value.isEmpty())
        // Its home's Choose devices opens the chooser; kept again there, it links again.
        phone.home.onEvent(PhoneHomeEvent.ChooseDevices)
        val chooser = withTimeout(10.seconds) { phone.chooseDevices.chooser.first { it != null }!! }
        phone.chooseDevices.onEvent(now.getlinked.store.ui.ChooseDevicesEvent.Choose(chooser.devices.map { it.id }.toSet()))
        withTimeout(30.seconds) {
            mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phone.fingerprint } }
            phone.link.connected.first { peers -> peers.any { it.fingerprint == macFp } }
        }
    }

    @Test
    fun `the phone's Stop on a ring the Mac asked through the cloud ends the Mac's ring at once`(): Unit = runBlocking {
        val phone = ringedThroughCloud()
        // The phone's reports go through the cloud: the Mac's card shows it ringing, and its Stop ends the ring at once (not after 45 s).
        withTimeout(10.seconds) { mac.rings.first { it[phone.fingerprint] is now.getlinked.find.domain.RingState.Ringing } }
        phone.ringLink.ringer.found()
        withTimeout(5.seconds) { mac.rings.first { it[phone.fingerprint] == now.getlinked.find.domain.RingState.Found } }
    }

    @Test
    fun `the Mac renamed in its Settings goes by its new name on the phone, and the phone's ring card by the name the phone has now`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        mac.accountPage.onEvent(now.getlinked.account.ui.AccountEvent.NameThisDevice("Studio Mac"))
        withTimeout(10.seconds) { phone.home.state.first { (it.link as? now.getlinked.link.ui.PhoneLinkStatus.Connected)?.macName == "Studio Mac" } }
        // The Shared tab lists a clip sent now under the new name too.
        phone.system.clipboard = Clip.Text("to the studio")
        phone.home.onEvent(PhoneHomeEvent.SendClipboard)
        assertEquals(listOf("Studio Mac"), phone.sharedHistory.value.map { it.peer })
        phone.accountSheet.onEvent(now.getlinked.account.ui.AccountEvent.NameThisDevice("Ana's Phone 2"))
        withTimeout(10.seconds) { phone.ring.state.first { it.device == "Ana's Phone 2" } }
    }
}
