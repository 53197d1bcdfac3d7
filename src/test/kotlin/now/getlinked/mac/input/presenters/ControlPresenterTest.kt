package now.getlinked.mac.input.presenters

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds
import now.getlinked.connection.application.ConnectionService
import now.getlinked.feature.PairedLinks
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.input.application.PointerFromMac
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputLines
import now.getlinked.input.domain.InputMessage
import now.getlinked.input.domain.InputMessages
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.input.domain.ScreenFrame
import now.getlinked.input.ports.MacDesktop
import now.getlinked.input.ports.PointerCapture
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.mac.display.adapters.AllowedScreenPermissions
import now.getlinked.mac.input.adapters.LinkInputTarget
import now.getlinked.mac.settings.adapters.JsonSettingsStore
import now.getlinked.remote.ports.RemoteAccess

/** The Mac's pointer pushed across its right edge drives a linked phone, whose leave hands it back. */
class ControlPresenterTest {
    private val screen = ScreenFrame(0.0, 0.0, 1440.0, 900.0)

    /** The tap: the test moves the pointer and types through the listener the control starts it with. */
    private class Tap(override val screens: List<ScreenFrame>) : PointerCapture {
        var listener: PointerCapture.Listener? = null
        var captured = false
        override fun start(listener: PointerCapture.Listener): Boolean { this.listener = listener; return true }
        override fun stop() { listener = null }
        override fun capture() { captured = true }
        override fun release(x: Double, y: Double) { captured = false }
    }

    @Test
    fun `keys and moves past the edge reach the phone as input, and its leave gives the pointer back`(): Unit = runBlocking {
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
        val links = PairedLinks(featuresB = listOf("input"))
        val macs = PairedLinks()
        val tap = Tap(listOf(screen))
        val entered = MutableStateFlow<InputMessages.Crossing?>(null)
        val received = MutableStateFlow<List<InputEvent>>(emptyList())
        links.b.handle(InputMessages) { _, message -> if (message is InputMessage.Enter) entered.value = message.crossing }
        links.b.handle(ChannelId.Input) { _, body -> received.value += InputLines.decode(body) }
        val phone = links.peerB.fingerprint
        try {
            val control = ControlPresenter(
                link = links.a,
                linkTarget = LinkInputTarget(links.a),
                settings = JsonSettingsStore(Files.createTempDirectory("control").resolve("settings.json").toFile()),
                permissions = AllowedScreenPermissions,
                capture = tap,
                connection = MutableStateFlow(ConnectionService.Snapshot()),
                scope = scope,
                macLink = macs.a,
                ownMacs = MutableStateFlow(emptyList<LinkPeer>()),
                macName = { "Mac" },
                guest = PointerFromMac(macs.a, object : MacDesktop {
                    override val screens = listOf(screen)
                    override fun post(screen: ScreenFrame, events: List<InputEvent>) {}
                    override fun releaseAll() {}
                }, object : RemoteAccess {
                    override val macAllowed = true
                    override fun deviceAllowed(peer: LinkPeer) = true
                }, { true }),
                features = FeatureAvailability(
                    MutableStateFlow(mapOf(phone to mapOf(FeatureId.Input to PublishedState.Ready))),
                    own = { null }, allows = { true }, present = { true }, scope = scope,
                ),
            )
            // The phone says it is on the pointer; the taps start since a device takes input.
            links.b.send(links.peerA.fingerprint, InputMessages, InputMessage.Status(pointer = true))
            withTimeout(5.seconds) { control.status.first { it.devices[phone.value]?.pointer == true } }
            val listener = withTimeout(5.seconds) { while (tap.listener == null) kotlinx.coroutines.delay(20); tap.listener!! }

            // Pushing 40 points out of the right edge, halfway down, enters the phone at its left edge.
            listener.moved(1439.0, 449.5, 25.0, 0.0)
            assertNull(control.controlling.value)
            listener.moved(1439.0, 449.5, 15.0, 0.0)
            assertEquals(phone.value, control.controlling.value)
            assertEquals(InputMessages.Crossing(ScreenEdge.Left, 0.5), entered.value)
            assertEquals(true, tap.captured)

            val typed = listOf(InputEvent.Key(true, 29, 0), InputEvent.Move(5f, -3f), InputEvent.Key(false, 29, 0))
            listener.captured(typed)
            assertEquals(typed, received.value)

            // The phone hands the pointer back through its left edge.
            links.b.send(links.peerA.fingerprint, InputMessages, InputMessage.Leave(InputMessages.Crossing(ScreenEdge.Left, 0.25)))
            assertNull(control.controlling.value)
            assertEquals(false, tap.captured)
        } finally {
            scope.cancel()
        }
    }
}
