package now.getlinked.calls.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import now.getlinked.calls.domain.CallBookMessage
import now.getlinked.calls.domain.CallBookMessages
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.domain.CallMessage
import now.getlinked.calls.domain.CallMessages
import now.getlinked.calls.domain.Contact
import now.getlinked.feature.PairedLinks
import now.getlinked.link.ports.send
import now.getlinked.stubs.phone.PhoneCalls

/** The phone's side of calls against the Mac's mirrors, over a paired link. */
class CallForwarderTest {
    private val links = PairedLinks()
    private val phone = PhoneCalls { 0 }
    private var on = true
    private val forwarder = CallForwarder(links.b, phone, { on }, CoroutineScope(Dispatchers.Unconfined), contactsPerPart = 2)
    private val mirror = CallMirror(links.a)
    private val book = CallBookMirror(links.a, ready = { true }, nonce = { "d1" })
    private val mac = links.peerB.fingerprint

    @Test
    fun `with calls on the Mac off, the Mac holds no call and nothing it asks is carried out`() {
        forwarder.start()
        val id = phone.ring("+4915")
        assertEquals(listOf(id), mirror.calls.value.map { it.id })
        on = false
        forwarder.refresh()
        assertTrue(mirror.calls.value.isEmpty())
        links.a.send(mac, CallMessages, CallMessage.Command(CallCommand.Answer(id)))
        assertEquals("ringing", phone.live.value.single().state)
        book.dial(mac, "+4916")
        assertEquals(CallBookMessage.Dialed("d1", ok = false, reason = CallForwarder.OFF), CallBookMessages.decode(links.b.sent.last()))
        assertEquals(1, phone.live.value.size)
    }

    @Test
    fun `the contacts reach the Mac in parts and stand whole there`() {
        phone.saved = listOf(Contact("Cy"), Contact("Al"), Contact("Bo"))
        book.sync(mac)
        assertEquals(listOf("Al", "Bo", "Cy"), book.books.value[mac]?.contacts?.map { it.name })
    }
}
