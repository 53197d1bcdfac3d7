package now.getlinked.mac.app

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.link.application.DeviceLinkClient
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remote.domain.RemoteMessages
import now.getlinked.remotecamera.domain.RemoteCameraMessage
import now.getlinked.remotecamera.domain.RemoteCameraMessages
import now.getlinked.remotecamera.domain.WatchAccess
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import now.getlinked.link.domain.IceServer
import now.getlinked.link.ports.IceServers
import now.getlinked.remote.application.RemotePins
import now.getlinked.remotecamera.application.RemoteCameraViewer
import now.getlinked.remotecamera.application.WatchPreferences
import now.getlinked.remotecamera.application.WatchedCameraHost
import now.getlinked.remotecamera.domain.CameraSource
import now.getlinked.remotecamera.domain.WatchRecord
import now.getlinked.remotecamera.domain.WatchSettings
import now.getlinked.remotecamera.ports.MediaEngine
import now.getlinked.remotecamera.ports.MediaEvents
import now.getlinked.remotecamera.ports.WatchIndicator
import now.getlinked.remotecamera.ports.WatchSources
import now.getlinked.remotecamera.ports.WatchStore
import now.getlinked.remotecamera.ports.WatchedDevice
import now.getlinked.remotecamera.ports.Watching
import now.getlinked.permissions.ui.Disclosure
import now.getlinked.feature.PairedLinks
import now.getlinked.remotecamera.ui.WatchEvent

/** The Mac app's start serves a linked phone its cameras and screen behind the PIN. */
class MacAppRemoteTest {
    /** Starts the app with its PIN set and a phone cabled to it, then runs [test]. */
    private fun withPhone(test: suspend (app: MacApp, phone: DeviceLinkClient, mac: Fingerprint) -> Unit): Unit = runBlocking {
        CabledPhone().use { cabled ->
            cabled.app.start()
            assertEquals(true, cabled.app.remotePins.choose("2468"))
            cabled.link()
            test(cabled.app, cabled.phone, cabled.macFp)
        }
    }

    @Test
    fun `a linked phone lists the Mac's cameras, answers the PIN and is held to the plan`() = withPhone { app, phone, macFp ->
        withTimeout(10.seconds) { app.watchPreferences.loaded.first { it } }
        app.watchPreferences.change { it.copy(access = WatchAccess.MyDevicesWithPin) }
        val answers = Channel<RemoteCameraMessage>(Channel.UNLIMITED)
        phone.handle(RemoteCameraMessages) { _, message -> answers.trySend(message) }
        suspend fun ask(message: RemoteCameraMessage): RemoteCameraMessage {
            phone.send(macFp, RemoteCameraMessages, message)
            return withTimeout(10.seconds) {
                var answer = answers.receive()
                // Info pushed on a rule change may come first.
                while (answer is RemoteCameraMessage.Info && message !is RemoteCameraMessage.Listing) answer = answers.receive()
                answer
            }
        }
        assertEquals("pin", (ask(RemoteCameraMessage.Listing) as RemoteCameraMessage.Info).access)
        assertEquals(
            RemoteCameraMessage.PinResult(RemoteMessage.PinResult("wrong", triesLeft = 2, waitMs = 60_000L)),
            ask(RemoteCameraMessage.Pin(RemoteMessage.Pin("1111"))),
        )
        assertEquals(RemoteCameraMessage.PinResult(RemoteMessage.PinResult("ok")), ask(RemoteCameraMessage.Pin(RemoteMessage.Pin("2468"))))
        // The free plan has no cameras.
        assertEquals(RemoteCameraMessage.State("ended", reason = "not-included"), ask(RemoteCameraMessage.Start(video = true)))
    }

    @Test
    fun `a linked phone answers the Mac's PIN for its screen, is locked out and held to the plan`() = withPhone { app, phone, macFp ->
        val answers = Channel<RemoteMessage>(Channel.UNLIMITED)
        phone.handle(RemoteMessages) { _, message -> answers.trySend(message) }
        suspend fun ask(message: RemoteMessage): RemoteMessage {
            phone.send(macFp, RemoteMessages, message)
            return withTimeout(10.seconds) {
                var answer = answers.receive()
                // The Mac tells each device that links whether it may view it.
                while (answer is RemoteMessage.Available && message != RemoteMessage.Displays) answer = answers.receive()
                answer
            }
        }
        assertEquals(RemoteMessage.PinResult("wrong", triesLeft = 2, waitMs = 60_000L), ask(RemoteMessage.Pin("1111")))
        assertEquals(RemoteMessage.PinResult("ok"), ask(RemoteMessage.Pin("2468", remember = true)))
        assertEquals(RemoteMessage.PinResult("wrong", triesLeft = 2, waitMs = 60_000L), ask(RemoteMessage.Pin("1111")))
        assertEquals(RemoteMessage.PinResult("wrong", triesLeft = 1, waitMs = 60_000L), ask(RemoteMessage.Pin("1111")))
        assertEquals("locked", (ask(RemoteMessage.Pin("1111")) as RemoteMessage.PinResult).result)
        // The person at the Mac sees the lockout.
        assertEquals(listOf("Pixel"), withTimeout(5.seconds) { app.pinLockouts.state.first { it.isNotEmpty() } }.map { it.name })
        // The free plan has no remote screen.
        assertEquals(RemoteMessage.Stopped("not-included"), ask(RemoteMessage.Displays))
    }

    @Test
    fun `the Mac looks at a linked phone's camera once it has answered the phone's PIN`() = withPhone { app, phone, macFp ->
        // The phone's side: its camera host, over its link.
        val host = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val shown = CompletableDeferred<Watching>()
        val phonePins = RemotePins({ phonePin }, { phonePin = it }, System::currentTimeMillis).apply { choose("1357") }
        val preferences = WatchPreferences(object : WatchStore {
            override suspend fun settings() = WatchSettings(access = WatchAccess.MyDevicesWithPin)
            override suspend fun history() = emptyList<WatchRecord>()
            override suspend fun save(settings: WatchSettings) {}
            override suspend fun save(history: List<WatchRecord>) {}
        }, host, System::currentTimeMillis)
        WatchedCameraHost(
            phone,
            object : WatchedDevice {
                override fun sources() = WatchSources(cameras = listOf(CameraSource("back", "Back camera")))
            },
            object : MediaEngine {
                override fun open(tag: String, servers: List<IceServer>, events: MediaEvents) = error("not reached")
            },
            object : WatchIndicator {
                override suspend fun show(watching: Watching, stop: () -> Unit): Boolean {
                    shown.complete(watching)
                    return awaitCancellation()
                }
                override fun update(watching: Watching) {}
                override fun hide() {}
                override fun chime() {}
            },
            preferences, phonePins, IceServers.Fixed(emptyList()), host, System::currentTimeMillis,
        )
        try {
            withTimeout(5.seconds) { preferences.loaded.first { it } }
            val phoneFp = app.linkHub.connected.value.single().fingerprint
            val viewer = app.cameraViewer
            viewer.list(app.linkHub.connected.value.single())
            assertEquals(listOf("Back camera"), withTimeout(10.seconds) { viewer.views.first { it[phoneFp]?.info != null } }[phoneFp]!!.info!!.cameras.map { it.name })
            viewer.start(phoneFp, video = true, audio = false)
            withTimeout(10.seconds) { viewer.views.first { it[phoneFp]?.phase is RemoteCameraViewer.Phase.Pin } }
            viewer.pin(phoneFp, "1357")
            withTimeout(10.seconds) { viewer.views.first { it[phoneFp]?.state?.phase == "opening" } }
            // The phone shows that the Mac looks through its back camera.
            assertEquals("Back camera", withTimeout(10.seconds) { shown.await() }.camera)
        } finally {
            host.cancel()
        }
    }

    @Test
    fun `a camera PIN pass lapses a while after the link drops, also before any look began`() = runBlocking {
        var now = 1_000L
        val pins = RemotePins({ phonePin }, { phonePin = it }, { now }).apply { choose("1357") }
        val links = PairedLinks()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val preferences = WatchPreferences(object : WatchStore {
            override suspend fun settings() = WatchSettings(access = WatchAccess.MyDevicesWithPin)
            override suspend fun history() = emptyList<WatchRecord>()
            override suspend fun save(settings: WatchSettings) {}
            override suspend fun save(history: List<WatchRecord>) {}
        }, scope, { now })
        WatchedCameraHost(
            links.b,
            object : WatchedDevice {
                override fun sources() = WatchSources(cameras = listOf(CameraSource("back", "Back camera")))
            },
            object : MediaEngine {
                override fun open(tag: String, servers: List<IceServer>, events: MediaEvents) = error("not reached")
            },
            object : WatchIndicator {
                override suspend fun show(watching: Watching, stop: () -> Unit): Boolean = error("not reached")
                override fun update(watching: Watching) {}
                override fun hide() {}
                override fun chime() {}
            },
            preferences, pins, IceServers.Fixed(emptyList()), scope, { now },
        )
        withTimeout(5.seconds) { preferences.loaded.first { it } }
        val mac = links.peerA.fingerprint
        links.a.send(links.peerB.fingerprint, RemoteCameraMessages, RemoteCameraMessage.Pin(RemoteMessage.Pin("1357")))
        assertFalse(pins.needed(mac))
        links.drop()
        assertFalse(pins.needed(mac), "the link may come back a little while")
        now += 3 * 60_000L
        assertTrue(pins.needed(mac))
    }

    @Test
    fun `the watch page lets devices look only once the cameras disclosure is answered Continue`() = withPhone { app, _, _ ->
        suspend fun turnOn(yes: Boolean) {
            app.watchPage.onEvent(WatchEvent.AccessChanged(WatchAccess.MyDevicesWithPin))
            val asked = withTimeout(5.seconds) { app.disclosures.asking.first { it != null } }
            assertEquals(Disclosure.Cameras, asked?.disclosure)
            app.disclosures.answer(yes)
        }
        turnOn(false)
        assertEquals(WatchAccess.Nobody, app.watchPreferences.settings.value.access)
        turnOn(true)
        withTimeout(5.seconds) { app.watchPreferences.settings.first { it.access == WatchAccess.MyDevicesWithPin } }
    }

    private var phonePin: ByteArray? = null

    @Test
    fun `Choose PIN asks the Mac's owner with the reason first, and Cancel changes nothing`() = withPhone { app, _, _ ->
        settingsEvent(app, now.getlinked.settings.ui.MacSettingsEvent.ChoosePin)
        val asked = withTimeout(10.seconds) { app.macOwner.asking.first { it != null } }!!
        assertEquals("Your remote PIN needs to be changed before others can control this Mac.", asked.reason)
        app.macOwner.answer(false)
        withTimeout(5.seconds) { app.macOwner.asking.first { it == null } }
        assertEquals(now.getlinked.remote.domain.PinCheck.Right, app.remotePins.check(app.fingerprint(), "2468", false))
    }
}
