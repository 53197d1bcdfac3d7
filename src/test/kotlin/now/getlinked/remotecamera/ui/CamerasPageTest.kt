package now.getlinked.remotecamera.ui

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.designsystem.LinkTheme
import now.getlinked.feature.PairedLinks
import now.getlinked.link.domain.IceServer
import now.getlinked.link.ports.IceServers
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remotecamera.application.RemoteCameraViewer
import now.getlinked.remotecamera.domain.CameraPeer
import now.getlinked.remotecamera.domain.CameraSource
import now.getlinked.remotecamera.domain.RemoteCameraMessage
import now.getlinked.remotecamera.domain.RemoteCameraMessages
import now.getlinked.remotecamera.ports.MediaEngine
import now.getlinked.remotecamera.ports.MediaEvents
import now.getlinked.remotecamera.presenters.CamerasPresenter

@OptIn(ExperimentalTestApi::class)
class CamerasPageTest {
    /**
     * The Cameras page drawn from its presenter: looking at a phone that asks for its PIN shows the
     * PIN pad, and the digits typed there reach the phone on Unlock.
     */
    @Test
    fun lookingAtAPhoneAsksItsPinOnThePage() = runComposeUiTest {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val links = PairedLinks()
        val asked = mutableListOf<RemoteCameraMessage>()
        links.b.handle(RemoteCameraMessages) { peer, message ->
            asked += message
            when (message) {
                RemoteCameraMessage.Listing -> links.b.send(peer.fingerprint, RemoteCameraMessages, RemoteCameraMessage.Info("pin", listOf(CameraSource("0", "Back"))))
                is RemoteCameraMessage.Start -> links.b.send(peer.fingerprint, RemoteCameraMessages, RemoteCameraMessage.PinAsk(RemoteMessage.PinAsk()))
                else -> Unit
            }
        }
        val media = object : MediaEngine {
            override fun open(tag: String, servers: List<IceServer>, events: MediaEvents) = error("no media in this test")
        }
        val viewer = RemoteCameraViewer(links.a, media, IceServers.Fixed(emptyList()), scope)
        val phone = CameraPeer(links.peerB.fingerprint, "Pixel", mac = false, connected = true, reachable = true, open = true)
        val page = CamerasPresenter(viewer, links.a, MutableStateFlow(listOf(phone)), MutableStateFlow(false), scope)
        page.opened()
        setContent {
            LinkTheme {
                val state by page.state.collectAsState()
                CamerasPage(state, WatchUiState(), page::onEvent, {}, video = { _, _ -> }, onMac = true)
            }
        }
        onNodeWithText("Pixel").assertExists()
        onNodeWithText("Look & listen").performClick()
        waitForIdle()
        listOf("2", "4", "6", "8", "Unlock").forEach { onNodeWithText(it).performClick() }
        waitForIdle()
        assertEquals(RemoteCameraMessage.Pin(RemoteMessage.Pin("2468")), asked.last())
        scope.cancel()
    }

    /** A talk press whose finger slides off the bar before it lifts still ends the talking. */
    @Test
    fun aTalkPressSlidOffTheBarStillEndsTalking() = runComposeUiTest {
        val events = mutableListOf<CamerasEvent>()
        setContent {
            LinkTheme {
                TalkPanel(TalkBar("p", "Pixel", allowed = true, talking = false, space = true), { events += it }, Modifier.testTag("talk"))
            }
        }
        onNodeWithTag("talk").performTouchInput {
            down(center)
            moveBy(Offset(0f, height * 3f))
            up()
        }
        waitForIdle()
        assertEquals(listOf<CamerasEvent>(CamerasEvent.Talk(true), CamerasEvent.Talk(false)), events)
    }
}
