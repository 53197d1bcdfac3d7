package now.getlinked.sound.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.sound.domain.PhoneSound
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.RingMode
import now.getlinked.sound.ui.SoundEvent

class PeerSoundPresenterTest {
    private val mac = Fingerprint("mac-1")
    private val peer = LinkPeer("key", "Studio", "mac", emptyList(), mac)

    @Test
    fun holdsTheMacWhileOpenAndSendsChangesToTheShownDevice() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        var released = 0
        var answer: LinkLease? = null
        val changes = mutableListOf<Pair<Fingerprint, PhoneSoundChange>>()
        val presenter = PeerSoundPresenter(
            open = { answer },
            sound = MutableStateFlow(mapOf(mac to PhoneSound())),
            connected = MutableStateFlow(listOf(peer)),
            change = { device, change -> changes += device to change },
            name = { "Studio" },
            scope = scope,
        )
        // No lease: the dial failed.
        presenter.opened(mac.value)
        val failed = assertNotNull(presenter.state.value)
        assertTrue(failed.reachFailed)
        assertEquals("Studio", assertNotNull(failed.device).name)

        answer = object : LinkLease {
            override val peer = this@PeerSoundPresenterTest.peer
            override fun release() { released++ }
        }
        presenter.retry()
        assertFalse(assertNotNull(presenter.state.value).reaching)

        presenter.onEvent(SoundEvent.Change(PhoneSoundChange.Mode(RingMode.Normal)))
        assertEquals(listOf<Pair<Fingerprint, PhoneSoundChange>>(mac to PhoneSoundChange.Mode(RingMode.Normal)), changes)

        presenter.closed()
        assertEquals(1, released)
        assertNull(presenter.state.value)
        scope.cancel()
    }
}
