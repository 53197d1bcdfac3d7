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
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.account.domain.AccountDevice
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.account.domain.SignInProvider
import now.getlinked.link.application.LinkSecrets
import now.getlinked.link.ports.Dialled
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
import now.getlinked.display.ui.Screen
import now.getlinked.link.ui.PhoneHomeEvent
import now.getlinked.remote.application.DeviceRemoteClient
import now.getlinked.store.domain.Capability

/** Issue 12: a Mac and a phone signed in to one account link over the cable, and again after each phone restart. */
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

    private fun phone() = PhoneApp(PhoneConfig(cloud, phoneData, "Pixel", port), PhoneSystem(picker = { emptyList() })).also { phones += it }

    @AfterTest
    fun stop() {
        phones.forEach(PhoneApp::stop)
        mac.quit()
        stub.close()
        listOf(StandInBrowser.IDP_URL, "getlinked.dataDir", "getlinked.cablePort").forEach(System::clearProperty)
    }

    @Test
    fun `a phone and a Mac signed in to one account link over the cable after every phone restart`() = runBlocking {
        var phone = phone()
        phone.account.signIn()
        phone.start()
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        val macFp = LinkSecrets(mac.crypto).fingerprint(mac.identityStore.identityKey().publicKey)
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
    private suspend fun linked(settings: (LinkSettings) -> LinkSettings, ready: FeatureId): PhoneApp {
        val first = phone()
        first.account.signIn()
        first.start()
        mac.start()
        mac.cloud.signIn(SignInProvider.Google).join()
        withTimeout(10.seconds) { mac.cloud.devices.devices.first { all -> all.any { it.state == AccountDevice.State.ThisDevice } } }
        first.stop()
        val phone = phone()
        phone.linkSettings.update(settings)
        phone.start()
        withTimeout(30.seconds) {
            mac.linkHub.connected.first { peers -> peers.any { it.fingerprint == phone.fingerprint } }
            while (!mac.cloud.features.ready(phone.fingerprint, ready)) delay(100)
        }
        return phone
    }

    @Test
    fun `a Mac that restarts while the phone runs links to it again over the cable`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        val macFp = LinkSecrets(mac.crypto).fingerprint(mac.identityStore.identityKey().publicKey)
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
    fun `M3 a phone that drops waits on the Mac's menu card to come back, until the person cancels`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        fun card() = mac.menu.state.value.devices.singleOrNull { it.id == phone.fingerprint.value }
        phone.stop()
        withTimeout(10.seconds) { mac.menu.state.first { card()?.comingBack == true } }
        mac.menu.onDeviceAction(phone.fingerprint.value, MenuDeviceAction.CancelConnect)
        withTimeout(10.seconds) { mac.menu.state.first { card()?.comingBack == false } }
    }

    @Test
    fun `M4 the phone's screen, shared from its start, reaches the Mac's mirror window from its menu card`() = runBlocking {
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
    fun `a phone that stops sharing its screen ends the Mac's mirror`() = runBlocking {
        val phone = linked({ it.copy(shareScreen = true) }, FeatureId.Mirror)
        mac.link.showScreen(phone.fingerprint)
        withTimeout(30.seconds) { mac.mirrors.windows.first { it.isNotEmpty() } }
        phone.linkSettings.update { it.copy(shareScreen = false) }
        withTimeout(30.seconds) { mac.mirrors.windows.first { it.isEmpty() } }
    }

    @Test
    fun `M8 a clip copied on either side reaches the other`() = runBlocking {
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
    fun `M5 a notification posted on the phone shows on the Mac, and the Mac's dismissal takes it off the phone`() = runBlocking {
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
    fun `M6 a call ringing on the phone shows as a card on the Mac, and the Mac's answer, hang-up and dial reach the phone`(): Unit = runBlocking {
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
    fun `M7 a track playing on the phone shows in the Mac's mini player and a pause from it reaches the phone`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Media)
        phone.mediaSession.play(listOf(NowPlaying("Song", artist = "Band", durationMs = 180_000)))
        val player = withTimeout(10.seconds) { mac.media.miniPlayer.first { it?.player?.nowPlaying?.title == "Song" } }!!.player
        assertEquals(phone.fingerprint.value to true, player.id to player.nowPlaying.playing)
        mac.media.onEvent(MediaEvent.Command(player.id, MediaCommand.Toggle))
        withTimeout(10.seconds) { mac.media.miniPlayer.first { it?.player?.nowPlaying?.playing == false } }
        assertEquals(false, phone.mediaSession.read().nowPlaying?.playing)
    }

    @Test
    fun `M15 the Mac's Files window reads the phone's storage`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Files)
        phone.storage.resolve("DCIM").mkdirs()
        phone.storage.resolve("DCIM/beach.jpg").writeText("a beach")
        mac.filesPresenter.attend()
        withTimeout(10.seconds) { mac.filesPresenter.state.first { state -> state.shown.map { it.name } == listOf("DCIM") } }
    }

    @Test
    fun `M9 a Mac's camera request starts the phone's camera and its frames reach the Mac`() = runBlocking {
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
    fun `M7 the phone's sound shows on its menu card and a change from the card reaches the phone`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Sound)
        val id = phone.fingerprint.value
        val card = withTimeout(10.seconds) { mac.phoneSoundCards.first { id in it } }.getValue(id)
        assertEquals(8, card.sound.volume(PhoneStream.Media)?.level)
        mac.menu.onDeviceAction(id, MenuDeviceAction.Sound(SoundEvent.Change(PhoneSoundChange.Volume(PhoneStream.Media, 3))))
        withTimeout(10.seconds) { phone.audio.sound.first { it.volume(PhoneStream.Media)?.level == 3 } }
    }

    @Test
    fun `F7 on the free plan the phone's Remote press opens the store and no session on the Mac`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Clipboard)
        val macFp = LinkSecrets(mac.crypto).fingerprint(mac.identityStore.identityKey().publicKey)
        withTimeout(10.seconds) { phone.link.macs.first { macs -> macs.any { it.isConnected && it.mac.fingerprint == macFp } } }
        phone.home.onEvent(PhoneHomeEvent.ControlOtherMac(macFp.value))
        assertEquals(Screen.Plan to Capability.Remote, phone.navigator.screen.value to phone.proRefused.value)
        // The session is the remote client's: it never asked the Mac.
        assertEquals(DeviceRemoteClient.State.Idle, phone.remoteClient.state.value)
    }

    @Test
    fun `M9 the phone as the webcam on the free plan shows the webcam's included note`(): Unit = runBlocking {
        val phone = linked({ it }, FeatureId.Webcam)
        val id = phone.fingerprint.value
        withTimeout(10.seconds) { mac.camera.state.first { state -> state.devices.any { it.id == id } } }
        mac.camera.use(id)
        assertEquals(Capability.Cameras to true, mac.includedNote to mac.includedWebcam)
    }
}
