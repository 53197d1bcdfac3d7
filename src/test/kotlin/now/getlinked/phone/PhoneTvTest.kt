package now.getlinked.phone

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.runComposeUiTest
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.time.Duration
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.domain.Presence
import kotlin.test.assertNotNull
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.designsystem.LinkTheme
import now.getlinked.display.ui.Screen
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkFrame
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkTransport
import now.getlinked.link.ports.WakeWatch
import now.getlinked.screen.ui.PeerMirrorPhase
import now.getlinked.screen.ui.ShowScreenPhase
import now.getlinked.store.domain.Capability
import now.getlinked.stubs.cloud.grantPro
import now.getlinked.tvview.domain.TvViewPhase
import now.getlinked.link.ui.AndroidAction
import now.getlinked.clipboard.domain.Clip
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.ui.AndroidDeviceEvent
import now.getlinked.link.ui.TilePlaying
import now.getlinked.media.domain.NowPlaying
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.ui.TvPowerState
import now.getlinked.settings.domain.CloudSettings
import now.getlinked.stubs.cloud.CloudStub
import now.getlinked.stubs.signin.StandInBrowser
import now.getlinked.stubs.tv.TvStandIn

/** A TV of the account (the stand-in) offers, on its page on the phone, what it publishes it can do. */
@OptIn(ExperimentalTestApi::class)
class PhoneTvTest {
    private val stub = CloudStub(port = 0).start()

    /** The phone's path over the air: a dial reaches the TV's link over a connection of the test's own, answered there as its listener would. */
    private val radio = object : LinkTransport {
        override suspend fun connect(mac: Fingerprint, byUser: Boolean, relay: Boolean, answerWithin: Duration?, woken: WakeWatch?): Dialled {
            val (toTv, toPhone) = Wire.pair()
            (tablet ?: tv.app).link.answer(toPhone)
            return Dialled.Up(toTv)
        }
    }
    /** Another Android device of the account (a tablet), answering [radio] in the TV's place where a test makes it. */
    private var tablet: PhoneApp? = null
    private val phone = stubbedPhone(stub, Files.createTempDirectory("phone-tv").toFile(), radio = radio)
    private val tv = try {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        val cloud = CloudSettings("${stub.baseUrl}/v1", "${stub.baseUrl}/db", "${stub.baseUrl}/gateway", stub.apiKey, emptyList())
        TvStandIn(PhoneConfig(cloud, Files.createTempDirectory("tv").toFile(), "Living room"))
    } finally {
        System.clearProperty(StandInBrowser.IDP_URL)
    }

    @AfterTest
    fun stop() {
        tablet?.stop()
        tv.close()
        phone.stop()
        stub.close()
    }

    @Test
    fun `the TV's page offers its remote`() = runComposeUiTest {
        // The TV signs in to the account by itself, and publishes what it can do there.
        tv.start()
        phone.start()
        setContent { PhoneRoot(phone) }
        passOnboardingWithoutMac(phone)
        val id = tv.app.fingerprint.value
        waitUntil(timeoutMillis = 30_000) { phone.androidDevices.state.value.any { it.id == id && AndroidAction.Remote in it.actions } }
        phone.navigator.showAndroidDevice(id)
        waitForIdle()
        assertEquals(Screen.AndroidDevice, phone.navigator.screen.value)
        waitUntil(timeoutMillis = 5_000) { onAllNodesWithTag("e2e:androidDevice.remote").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `the TV on the phone's home connects through its Connect`() = runComposeUiTest {
        tv.start()
        phone.start()
        setContent { PhoneRoot(phone) }
        passOnboardingWithoutMac(phone)
        val id = tv.app.fingerprint.value
        waitUntil(timeoutMillis = 30_000) { phone.home.state.value.tvs.any { it.id == id } && phone.peerStore.peers.any { it.fingerprint.value == id } }
        waitUntil(timeoutMillis = 30_000) { tv.app.peerStore.peers.any { it.fingerprint == phone.fingerprint } }
        tap("e2e:row.connect:Living room")
        waitUntil(timeoutMillis = 20_000) { phone.link.connected.value.any { it.fingerprint.value == id } }
    }

    /** The phone on home, its account's TV (started) listed with [shows] on its tile and connected; the TV's id. */
    private fun ComposeUiTest.tvConnectedOnHome(shows: AndroidAction): String {
        tv.start()
        phone.start()
        setContent { PhoneRoot(phone) }
        passOnboardingWithoutMac(phone)
        val id = tv.app.fingerprint.value
        waitUntil(timeoutMillis = 30_000) { tile(id)?.actions?.contains(shows) == true && tv.app.peerStore.peers.any { it.fingerprint == phone.fingerprint } }
        phone.androidDevices.onEvent(AndroidDeviceEvent.Connect(id))
        waitUntil(timeoutMillis = 20_000) { tile(id)?.connected == true }
        return id
    }

    private fun tile(id: String) = phone.androidDevices.state.value.firstOrNull { it.id == id }

    @Test
    fun `the TV's Power tile on home sends the key its screen calls for, and follows the screen`() = runComposeUiTest {
        val id = tvConnectedOnHome(AndroidAction.Power)
        // The TV tells the phone its screen is on: the tile's press turns it off.
        waitUntil(timeoutMillis = 10_000) { tile(id)?.power == TvPowerState.On }
        phone.androidDevices.onEvent(AndroidDeviceEvent.Act(id, AndroidAction.Power))
        waitUntil(timeoutMillis = 10_000) { tile(id)?.power == TvPowerState.Off }
        assertEquals(listOf(TvKey.PowerOff), tv.controls.pressed.toList())
    }

    @Test
    fun `the TV's Media tile on home shows what the TV plays and opens the player sheet on it`() = runComposeUiTest {
        tv.app.mediaSession.play(listOf(NowPlaying("Song", artist = "Band", durationMs = 180_000)))
        val id = tvConnectedOnHome(AndroidAction.Media)
        waitUntil(timeoutMillis = 10_000) { tile(id)?.playing == TilePlaying("Song") }
        phone.androidDevices.onEvent(AndroidDeviceEvent.Act(id, AndroidAction.Media))
        waitUntil(timeoutMillis = 10_000) { phone.playingNow.sheet.value?.selected == id }
    }

    @Test
    fun `a device's page shows what it plays in its Media tile and opens the player sheet there`() = runComposeUiTest {
        tv.app.mediaSession.play(listOf(NowPlaying("Song", artist = "Band", durationMs = 180_000)))
        val id = tvConnectedOnHome(AndroidAction.Media)
        waitUntil(timeoutMillis = 10_000) { tile(id)?.playing == TilePlaying("Song") }
        tap("e2e:home.deviceCard")
        assertEquals(Screen.AndroidDevice, phone.navigator.screen.value)
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasTestTag("e2e:androidDevice.media") and hasText("Song", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        onAllNodesWithTag("e2e:androidDevice.media")[0].performClick()
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithTag("e2e:player.sheet").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(id, phone.playingNow.sheet.value?.selected)
    }

    @Test
    fun `a tablet's Clipboard tile on home sends the phone's clip to it, refused with Clipboard off`() = runComposeUiTest {
        phone.start()
        setContent { PhoneRoot(phone) }
        passOnboardingWithoutMac(phone)
        val other = tabletOfTheAccount()
        val id = other.fingerprint.value
        waitUntil(timeoutMillis = 30_000) { tile(id)?.actions?.contains(AndroidAction.Clipboard) == true && other.peerStore.peers.any { it.fingerprint == phone.fingerprint } }
        phone.system.clipboard = Clip.Text("hello")
        phone.androidDevices.onEvent(AndroidDeviceEvent.Act(id, AndroidAction.Clipboard))
        waitUntil(timeoutMillis = 20_000) { other.system.clipboard == Clip.Text("hello") }
        // With Clipboard off the clip stays on the phone, as the Shared tab's Send leaves it.
        phone.linkSettings.update { it.copy(syncClipboard = false) }
        phone.system.clipboard = Clip.Text("kept")
        phone.androidDevices.onEvent(AndroidDeviceEvent.Act(id, AndroidAction.Clipboard))
        Thread.sleep(1_000)
        assertEquals(Clip.Text("hello"), other.system.clipboard)
    }

    @Test
    fun `a tablet linked device to device reads Connected in the account's rows, and Linked once disconnected`() = runComposeUiTest {
        phone.start()
        setContent { PhoneRoot(phone) }
        passOnboardingWithoutMac(phone)
        val other = tabletOfTheAccount()
        val id = other.fingerprint.value
        fun row() = phone.accountSheet.state.value.devices.firstOrNull { it.id == id }?.state
        waitUntil(timeoutMillis = 30_000) { tile(id) != null && row() != null && other.peerStore.peers.any { it.fingerprint == phone.fingerprint } }
        phone.androidDevices.onEvent(AndroidDeviceEvent.Connect(id))
        waitUntil(timeoutMillis = 20_000) { tile(id)?.connected == true }
        waitUntil(timeoutMillis = 10_000) { row() == AccountDeviceStatus.Connected }
        phone.androidDevices.onEvent(AndroidDeviceEvent.Disconnect(id))
        waitUntil(timeoutMillis = 10_000) { row() == AccountDeviceStatus.Linked }
    }

    /** A tablet signed in to the phone's account, answering the phone's dial over [radio]. */
    private fun tabletOfTheAccount(): PhoneApp {
        System.setProperty(StandInBrowser.IDP_URL, stub.baseUrl)
        val app = try {
            val cloud = CloudSettings("${stub.baseUrl}/v1", "${stub.baseUrl}/db", "${stub.baseUrl}/gateway", stub.apiKey, emptyList())
            PhoneApp(PhoneConfig(cloud, Files.createTempDirectory("tablet").toFile(), "Tab", form = DeviceForm.Tablet))
        } finally {
            System.clearProperty(StandInBrowser.IDP_URL)
        }
        tablet = app
        app.start()
        runBlocking { app.account.signIn() }
        return app
    }

    /**
     * Both signed in to one account with Pro (granted here alone), and the TV's remote page is open
     * on the phone, which links to the TV for it (through its PeerLinks, over [radio]).
     */
    private fun ComposeUiTest.openTvRemoteLinked(): String {
        runBlocking { phone.account.signIn() }
        stub.grantPro(assertNotNull(phone.account.uid))
        tv.start()
        phone.start()
        val id = tv.app.fingerprint.value
        waitUntil(timeoutMillis = 30_000) {
            phone.peerStore.peers.any { it.fingerprint.value == id } && tv.app.peerStore.peers.any { it.fingerprint == phone.fingerprint } &&
                phone.entitlement.value.allows(Capability.Mirror) && tv.app.entitlement.value.allows(Capability.Mirror)
        }
        phone.navigator.showTvRemote(id)
        setContent { LinkTheme { PhoneTvRemotePage(phone) } }
        waitUntil(timeoutMillis = 10_000) { phone.tvRemote.states.value[id]?.connected == true }
        return id
    }

    @Test
    fun `Show on TV on the TV's remote page plays the phone's screen on the TV's peer mirror page`() = runComposeUiTest {
        val id = openTvRemoteLinked()
        tap("e2e:showScreen.start")
        waitUntil(timeoutMillis = 20_000) { tv.app.peerMirrorPage.state.value?.let { it.incoming && it.phase is PeerMirrorPhase.Showing } == true }
        assertEquals(Screen.PeerMirror, tv.app.navigator.screen.value)
        assertEquals(phone.fingerprint.value, tv.app.navigator.peerDevice.value)
        waitUntil(timeoutMillis = 10_000) { phone.showScreen.phases.value[id] == ShowScreenPhase.Showing }
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithTag("e2e:showScreen.stop").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun `See the TV on the TV's remote page shows the TV's picture through the phone's peer mirror`() = runComposeUiTest {
        // The TV lets its screen be seen (its Share screen switch).
        tv.app.linkSettings.update { it.copy(shareScreen = true) }
        val id = openTvRemoteLinked()
        waitUntil(timeoutMillis = 20_000) { onAllNodes(hasText("See the TV")).fetchSemanticsNodes().isNotEmpty() }
        onNodeWithText("See the TV").performClick()
        waitUntil(timeoutMillis = 20_000) { phone.tvView.state.value?.phase is TvViewPhase.Showing && phone.peerVideo.picture.value != null }
        assertEquals(Fingerprint(id), phone.peerMirror.state.value?.first)
    }

    @Test
    fun `a tablet of the account that starts later reads online in the phone's account rows as it says it is awake`(): Unit = runBlocking {
        phone.start()
        phone.account.signIn()
        val other = tabletOfTheAccount()
        val id = other.fingerprint.value
        withTimeout(30_000) { phone.accountSheet.state.first { s -> s.devices.any { it.id == id } } }
        // The tablet says it is awake (as it does every minute), unlinked: its row follows.
        val said = System.currentTimeMillis()
        other.presence.say(Presence.Awake)
        withTimeout(10_000) {
            phone.accountSheet.state.first { s -> s.devices.any { it.id == id && (it.seen?.atMs ?: 0) >= said && it.presence(System.currentTimeMillis()) == DevicePresence.Online } }
        }
    }

    /** Two ends of one connection in memory: what one sends, the other receives (PhoneRingTest links two phones with it too). */
    internal class Wire(override val remote: String, private val inbox: Channel<ByteArray>) : LinkConnection {
        lateinit var other: Wire

        // Each frame whole, without the length before it (as a connection's decoder hands it on).
        override fun sendFrame(frame: ByteArray) {
            other.inbox.trySend(frame.copyOfRange(LinkFrame.HEADER, frame.size))
        }

        override suspend fun receive(): ByteArray? = inbox.receiveCatching().getOrNull()

        override fun close() {
            inbox.close()
            other.inbox.close()
        }

        companion object {
            fun pair(): Pair<Wire, Wire> {
                val a = Wire("tv", Channel(Channel.UNLIMITED))
                val b = Wire("phone", Channel(Channel.UNLIMITED))
                a.other = b
                b.other = a
                return a to b
            }
        }
    }
}
