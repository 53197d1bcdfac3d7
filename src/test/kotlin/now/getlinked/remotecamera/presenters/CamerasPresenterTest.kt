package now.getlinked.remotecamera.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.feature.PairedLinks
import now.getlinked.link.ports.IceServers
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.IceServer
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.remotecamera.application.RemoteCameraViewer
import now.getlinked.remotecamera.domain.CameraPeer
import now.getlinked.remotecamera.domain.CameraSource
import now.getlinked.remotecamera.domain.RemoteCameraMessage
import now.getlinked.remotecamera.domain.RemoteCameraMessages
import now.getlinked.remotecamera.ports.MediaEngine
import now.getlinked.remotecamera.ports.MediaEvents
import now.getlinked.remotecamera.ui.CameraPhase
import now.getlinked.remotecamera.ui.CamerasEvent

class CamerasPresenterTest {
    @Test
    fun thePageListsALinkedDevicesCamerasAndLooksAtOne() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val links = PairedLinks()
        val asked = mutableListOf<RemoteCameraMessage>()
        // The phone answers what it offers, as its watched side does.
        links.b.handle(RemoteCameraMessages) { peer, message ->
            asked += message
            if (message == RemoteCameraMessage.Listing) {
                links.b.send(peer.fingerprint, RemoteCameraMessages, RemoteCameraMessage.Info("pin", listOf(CameraSource("0", "Back"), CameraSource("1", "Front"))))
            }
        }
        val media = object : MediaEngine {
            override fun open(tag: String, servers: List<IceServer>, events: MediaEvents) = error("no media in this test")
        }
        val viewer = RemoteCameraViewer(links.a, media, IceServers.Fixed(emptyList()), scope)
        val phone = CameraPeer(links.peerB.fingerprint, "Pixel", mac = false, connected = true, reachable = true, open = true)
        val store = CameraPeer(Fingerprint("cccc"), "Old phone", mac = false, connected = false, reachable = false, play = true, open = true)
        val page = CamerasPresenter(viewer, links.a, MutableStateFlow(listOf(phone, store)), MutableStateFlow(false), scope)

        page.opened()
        val (pixel, old) = page.state.value.tiles
        assertEquals("Pixel", pixel.name)
        assertEquals(CameraPhase.Idle(2), pixel.phase)
        assertEquals(CameraPhase.NeedsApk, old.phase)

        page.onEvent(CamerasEvent.CastCamera(pixel.id))
        assertEquals(RemoteCameraMessage.Start(video = true, audio = true), asked.last())
        assertEquals(CameraPhase.Opening, page.state.value.tiles.first().phase)
        assertEquals(pixel.id, page.state.value.full)
        // Closing the page ends the look.
        page.closed()
        assertEquals(RemoteCameraMessage.Stop, asked.last())
        assertEquals(null, page.state.value.full)
        scope.cancel()
    }

    /** Talking back ends with the look: the phone looked at again shows talking off. */
    @Test
    fun stoppingALookEndsTalkingBack() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val links = PairedLinks()
        links.b.handle(RemoteCameraMessages) { _, _ -> }
        val media = object : MediaEngine {
            override fun open(tag: String, servers: List<IceServer>, events: MediaEvents) = error("no media in this test")
        }
        val viewer = RemoteCameraViewer(links.a, media, IceServers.Fixed(emptyList()), scope)
        val phone = CameraPeer(links.peerB.fingerprint, "Pixel", mac = false, connected = true, reachable = true, open = true)
        val page = CamerasPresenter(viewer, links.a, MutableStateFlow(listOf(phone)), MutableStateFlow(false), scope)
        val id = phone.fingerprint.value

        page.onEvent(CamerasEvent.CastCamera(id))
        page.onEvent(CamerasEvent.Talk(true))
        assertEquals(true, page.state.value.talk?.talking)
        page.onEvent(CamerasEvent.Stop(id))
        page.onEvent(CamerasEvent.CastCamera(id))
        assertEquals(false, page.state.value.talk?.talking)
        scope.cancel()
    }
}
