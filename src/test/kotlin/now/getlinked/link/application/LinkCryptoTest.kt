package now.getlinked.link.application

import kotlin.io.encoding.Base64
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

import now.getlinked.link.adapters.JvmLinkCrypto
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkFrame
import now.getlinked.link.domain.LinkFrameDecoder
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.domain.LinkRole
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.PeerFilter

class LinkCryptoTest {
    private val crypto = JvmLinkCrypto()

    private fun keys() = crypto.randomBytes(32).let { LinkKeyPair(it, crypto.x25519PublicKey(it)) }

    private fun peerOf(keys: LinkKeyPair, kind: String) =
        LinkPeer(Base64.encode(keys.publicKey), kind, kind, emptyList(), LinkSecrets(crypto).fingerprint(keys.publicKey))

    private fun side(role: LinkRole, own: LinkKeyPair, pinned: List<LinkPeer>) =
        LinkHandshake(role, crypto, own, LinkProfile(role.wireName), LinkHandshake.Trust.of({ pinned }, PeerFilter.All))

    /** Feeds each side's messages to the other until neither has more; returns every event. */
    private fun run(a: LinkHandshake, b: LinkHandshake): List<LinkHandshake.Event> {
        val events = mutableListOf<LinkHandshake.Event>()
        var toB = a.start().send
        var toA = b.start().send
        while (toA.isNotEmpty() || toB.isNotEmpty()) {
            val nextA = toB.flatMap { b.receive(it).also { s -> events += s.events }.send }
            val nextB = toA.flatMap { a.receive(it).also { s -> events += s.events }.send }
            toA = nextA
            toB = nextB
        }
        return events
    }

    @Test
    fun `a device and its Mac open a link and carry sealed frames, an unpinned key is refused`() {
        val phone = keys()
        val mac = keys()
        val device = side(LinkRole.Device, phone, listOf(peerOf(mac, "mac")))
        val answer = side(LinkRole.Mac, mac, listOf(peerOf(phone, "phone")))
        run(device, answer)
        assertTrue(device.isAuthenticated && answer.isAuthenticated)
        assertEquals(device.trace, answer.trace)
        assertEquals(LinkSecrets(crypto).fingerprint(mac.publicKey), device.peer?.fingerprint)

        val sealed = assertNotNull(device.seal(ControlMessage("ping")))
        val got = answer.receive(sealed).events.filterIsInstance<LinkHandshake.Event.Control>().single()
        assertEquals("ping", got.message.type)
        // The same record again is refused: its nonce has been used.
        assertTrue(answer.receive(sealed).events.any { it is LinkHandshake.Event.Closed })

        val stranger = side(LinkRole.Device, keys(), listOf(peerOf(mac, "mac")))
        val refusing = side(LinkRole.Mac, mac, emptyList())
        run(stranger, refusing)
        assertFalse(stranger.isAuthenticated || refusing.isAuthenticated)
    }

    @Test
    fun `records open only in order and untouched`() {
        val key = crypto.randomBytes(32)
        val out = LinkCipher(crypto, key)
        val input = LinkCipher(crypto, key)
        val first = out.seal(ChannelId.Files, byteArrayOf(1, 2, 3))
        val second = out.seal(ChannelId.Input, byteArrayOf(4))
        assertFailsWith<LinkException.DecryptFailed> { LinkCipher(crypto, key).open(second) }
        val opened = input.open(first)
        assertEquals(ChannelId.Files, opened.channel)
        assertContentEquals(byteArrayOf(1, 2, 3), opened.body)
        second[3] = (second[3].toInt() xor 1).toByte()
        assertFailsWith<LinkException.DecryptFailed> { input.open(second) }
    }

    @Test
    fun `frames are rejoined across messages and an oversize length is refused`() {
        val frames = LinkFrame.encode(byteArrayOf(9, 8, 7)) + LinkFrame.encode(ByteArray(0)) + LinkFrame.encode(byteArrayOf(5))
        val decoder = LinkFrameDecoder()
        val got = listOf(frames.copyOfRange(0, 2), frames.copyOfRange(2, 9), frames.copyOfRange(9, frames.size))
            .flatMap(decoder::append)
        assertEquals(listOf(listOf<Byte>(9, 8, 7), emptyList(), listOf<Byte>(5)), got.map { it.toList() })
        assertFailsWith<LinkException> { LinkFrameDecoder().append(byteArrayOf(0x7f, 0, 0, 0)) }
    }

    @Test
    fun `signals open only for their pair, and a counter is taken once`() {
        val a = keys()
        val b = keys()
        val toB = SignalSeal(crypto, a.privateKey, a.publicKey, b.publicKey)
        val atB = SignalSeal(crypto, b.privateKey, b.publicKey, a.publicKey)
        val offer = Signal.Offer("s1", "sdp", byUser = true)
        val sealed = toB.seal(offer, 1_000, 5_000)
        val opened = atB.open(sealed)
        assertEquals(offer, opened.signal)
        assertEquals(1_000, opened.counter)
        assertEquals(5_000, opened.timestampMs)
        // The sender cannot open its own direction, nor can a third device.
        assertFailsWith<LinkException.DecryptFailed> { toB.open(sealed) }
        val c = keys()
        assertFailsWith<LinkException.DecryptFailed> { SignalSeal(crypto, c.privateKey, c.publicKey, a.publicKey).open(sealed) }

        val taken = mutableListOf<Long>()
        val replay = SignalReplay(theirs = 500, take = { taken += it })
        assertTrue(replay.accept(opened, nowMs = 5_000))
        assertFalse(replay.accept(opened, nowMs = 5_000))
        assertFalse(replay.accept(atB.open(toB.seal(offer, 400, 5_000)), nowMs = 5_000))
        assertFalse(replay.accept(atB.open(toB.seal(offer, 5_000 + SignalReplay.MAX_AHEAD_MS + 1, 5_000)), nowMs = 5_000))
        assertEquals(listOf(1_000L), taken)

        val counter = SignalCounter()
        assertEquals(listOf(10L, 11L, 12L), listOf(counter.next(10), counter.next(10), counter.next(5)))
    }
}
