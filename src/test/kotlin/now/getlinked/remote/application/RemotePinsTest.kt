package now.getlinked.remote.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import now.getlinked.feature.PairedLinks
import now.getlinked.input.domain.InputEvent
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.send
import now.getlinked.remote.domain.PinCheck
import now.getlinked.remote.domain.RemoteDisplay
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remote.domain.RemoteMessages
import now.getlinked.remote.ports.RemoteAccess
import now.getlinked.remote.ports.RemoteDisplays
import now.getlinked.remote.ports.RemoteInjector
import now.getlinked.stubs.mac.PlainScreenSource

class RemotePinsTest {
    private var now = 1_000L
    private var stored: ByteArray? = null
    private val pins = RemotePins({ stored }, { stored = it }, { now })
    private val phone = Fingerprint("aa")

    @Test
    fun `wrong tries lock a device out, each lockout longer, and a right PIN passes it`() {
        assertFalse(pins.choose("12a4"), "digits only")
        assertTrue(pins.choose("2468"))
        assertEquals(PinCheck.Wrong(2, 60_000L), pins.check(phone, "1111", false))
        assertEquals(PinCheck.Wrong(1, 60_000L), pins.check(phone, "1111", false))
        assertEquals(PinCheck.Locked(61_000L), pins.check(phone, "1111", false))
        // Locked out: even the right PIN waits.
        assertEquals(PinCheck.Locked(61_000L), pins.check(phone, "2468", false))
        assertEquals(mapOf(phone to 61_000L), pins.state.value.locked)
        now = 61_000L
        repeat(2) { pins.check(phone, "1111", false) }
        assertEquals(PinCheck.Locked(361_000L), pins.check(phone, "1111", false))
        now = 361_000L
        assertTrue(pins.needed(phone))
        assertEquals(PinCheck.Right, pins.check(phone, "2468", false))
        assertFalse(pins.needed(phone))
    }

    @Test
    fun `a session's pass ends with it, a remembered one stays, a new PIN ends both`() {
        pins.choose("2468")
        val tablet = Fingerprint("bb")
        pins.check(phone, "2468", remember = false)
        pins.check(tablet, "2468", remember = true)
        pins.ended(phone)
        pins.ended(tablet)
        assertTrue(pins.needed(phone))
        assertFalse(pins.needed(tablet))
        pins.choose("1357")
        assertTrue(pins.needed(tablet))
        assertTrue(RemotePins({ null }, {}, { now }, trusted = { it == tablet }).let { !it.needed(tablet) && it.needed(phone) })
    }

    @Test
    fun `a session's pass lapses a while after the link drops, also before any view began`() {
        pins.choose("2468")
        val links = PairedLinks()
        MacRemoteHost(
            links.a, PlainScreenSource(),
            object : RemoteDisplays {
                override fun list(viewer: String?) = emptyList<RemoteDisplay>()
                override fun displayId(index: Int): Int? = null
            },
            object : RemoteInjector {
                override fun inject(displayId: Int, events: List<InputEvent>) {}
                override fun releaseAll() {}
            },
            pins,
            object : RemoteAccess {
                override val macAllowed = true
                override fun deviceAllowed(peer: LinkPeer) = true
            },
            CoroutineScope(Dispatchers.Unconfined), { now },
        ).start()
        val phone = links.peerB.fingerprint
        links.b.send(links.peerA.fingerprint, RemoteMessages, RemoteMessage.Pin("2468"))
        assertFalse(pins.needed(phone))
        links.drop()
        assertFalse(pins.needed(phone), "the link may come back a little while")
        now += 3 * 60_000L
        assertTrue(pins.needed(phone))
    }
}
