package now.getlinked.link.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.OfferReply
import now.getlinked.link.domain.Signal

/** How the Mac answers a phone's offer or wired link: asked for, on its own, held, crossed. */
class OfferGateTest {
    private val phone = Fingerprint("00000000000000bb")
    private var now = 1_000L
    private var auto = true
    private var crossing = false
    private val gate = OfferGate({ auto }, { now }, crossing = { _, _ -> crossing })

    private fun offer(byUser: Boolean? = null) = gate.reply(phone, Signal.Offer("s", "sdp", byUser))

    @Test
    fun `an offer on its own stays on the same network, one asked for takes any route until the window ends`() {
        assertEquals(OfferReply.SameNetwork, offer())
        auto = false
        assertEquals(OfferReply.ByHand, offer())
        assertFalse(gate.takesWired(phone, byUser = false))

        gate.asked(phone)
        assertEquals(OfferReply.AnyRoute, offer())
        assertTrue(gate.takesWired(phone, byUser = false))
        now += 120_000
        assertEquals(OfferReply.ByHand, offer())
        // The person pressed connect on the phone: that counts as asking.
        assertEquals(OfferReply.AnyRoute, offer(byUser = true))
    }

    @Test
    fun `a phone walked away from is held until asked for, and a crossing dial wins over all`() {
        gate.disconnected(phone)
        assertEquals(OfferReply.ByHand, offer())
        assertEquals(OfferReply.ByHand, offer(byUser = true))
        assertFalse(gate.takesWired(phone, byUser = false))
        // Plugging it in and connecting by hand lifts the hold.
        assertTrue(gate.takesWired(phone, byUser = true))
        assertEquals(OfferReply.AnyRoute, offer())

        crossing = true
        assertEquals(OfferReply.Crossed, offer(byUser = true))
    }
}
