package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.dp
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.designsystem.LinkTheme
import now.getlinked.feature.PairedLinks
import now.getlinked.features.application.FeatureWatch
import now.getlinked.input.application.InputModeSync
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputLines
import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.InputModeChoice
import now.getlinked.input.ports.InputModeStore
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.send
import now.getlinked.remote.application.DeviceRemoteClient
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remote.domain.RemoteMessages
import now.getlinked.remote.ports.RemoteVideoSink
import now.getlinked.remote.presenters.RemoteScreenPresenter
import now.getlinked.shortcuts.domain.ShortcutKey
import now.getlinked.shortcuts.ui.shortcutKeyTag

/** The Android key code of Escape. */
private const val ESCAPE = 111

@OptIn(ExperimentalTestApi::class)
class RemoteScreenTest {
    /**
     * The remote screen drawn from its presenter while a Mac streams: a click on the picture goes
     * out to the Mac as pointer input, a tap on the shortcut bar's Esc as the Escape key, and the
     * pill's Stop ends the session.
     */
    @Test
    fun pointerOnThePictureReachesTheMacAndStopEnds() = runComposeUiTest {
        val links = PairedLinks()
        val mac = links.peerA.fingerprint
        val pointer = mutableListOf<InputEvent>()
        links.a.handle(ChannelId.pointerInput) { _, body -> pointer += InputLines.decode(body) }
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val client = DeviceRemoteClient(
            links.b,
            object : RemoteVideoSink {
                override fun started(width: Int, height: Int) {}
                override fun video(body: ByteArray) {}
                override fun stopped() {}
            },
            screen = { 1600 to 1000 },
            ready = FeatureWatch.Always,
            clock = System::currentTimeMillis,
        )
        val modes = InputModeSync(links.b, object : InputModeStore {
            override fun choice(peer: LinkPeer) = InputModeChoice(InputMode.Mouse, 0)
            override fun adopt(peer: LinkPeer, choice: InputModeChoice) {}
            override fun session(peer: LinkPeer, mode: InputMode?) {}
        })
        val presenter = RemoteScreenPresenter(
            client, modes, MutableStateFlow(InputMode.Mouse), { _, _ -> }, { "Studio" }, { false }, {},
            scope, System::currentTimeMillis, desktop = true,
        )
        client.open(mac)
        links.a.send(links.peerB.fingerprint, RemoteMessages, RemoteMessage.Started(0, 1600, 1000))
        setContent {
            LinkTheme {
                val state by presenter.state.collectAsState()
                state?.let {
                    RemoteScreen(
                        it, presenter::onEvent, video = { modifier -> Box(modifier.background(Color.Black)) },
                        safeArea = PaddingValues(0.dp), onPointer = presenter::pointer,
                    )
                }
            }
        }
        onNodeWithTag(REMOTE_PICTURE_ROOM_TAG).performMouseInput {
            moveTo(center)
            press()
            release()
        }
        waitUntil(timeoutMillis = 5_000) { pointer.any { it is InputEvent.Press } }
        assertTrue(pointer.any { it is InputEvent.Release })

        onNodeWithTag(shortcutKeyTag(ShortcutKey.Escape)).performClick()
        waitUntil(timeoutMillis = 5_000) { pointer.any { it is InputEvent.Key && it.down && it.code == ESCAPE } }

        presenter.onEvent(RemoteScreenEvent.OpenPill)
        onNodeWithText("Stop").performClick()
        waitForIdle()
        assertEquals(DeviceRemoteClient.State.Idle, client.state.value)
        scope.cancel()
    }

    /** A zoomed picture pans after the Mac's cursor once the zoom has settled, and the shown state says so. */
    @Test
    fun aZoomedPictureFollowsTheCursor() = runBlocking {
        val links = PairedLinks()
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val client = DeviceRemoteClient(
            links.b,
            object : RemoteVideoSink {
                override fun started(width: Int, height: Int) {}
                override fun video(body: ByteArray) {}
                override fun stopped() {}
            },
            screen = { 1600 to 1000 },
            ready = FeatureWatch.Always,
            clock = System::currentTimeMillis,
        )
        val modes = InputModeSync(links.b, object : InputModeStore {
            override fun choice(peer: LinkPeer) = InputModeChoice(InputMode.Mouse, 0)
            override fun adopt(peer: LinkPeer, choice: InputModeChoice) {}
            override fun session(peer: LinkPeer, mode: InputMode?) {}
        })
        var now = 0L
        val presenter = RemoteScreenPresenter(
            client, modes, MutableStateFlow(InputMode.Mouse), { _, _ -> }, { "Studio" }, { false }, {},
            scope, { now }, desktop = true,
        )
        client.open(links.peerA.fingerprint)
        links.a.send(links.peerB.fingerprint, RemoteMessages, RemoteMessage.Started(0, 1600, 1000))
        withTimeout(5_000) { presenter.state.first { it?.phase is RemoteScreenUiState.Phase.Showing } }
        presenter.localZoom.pinch(0.5f, 0.5f, 2f)
        val zoomed = presenter.state.value!!.zoom
        now = 10_000
        // The cursor goes to the picture's bottom right corner, out of the zoomed view.
        links.a.send(links.peerB.fingerprint, RemoteMessages, RemoteMessage.Cursor(0.99f, 0.99f))
        withTimeout(5_000) { presenter.state.first { it?.zoom != zoomed } }
        scope.cancel()
    }
}
