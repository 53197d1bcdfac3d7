package now.getlinked.link.application

import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertSame
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkFrame
import now.getlinked.link.ports.ByteStream
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkConnection

/** The rules of one cable: who may link over it, calls back, silence, and cable before air. */
class UsbPipeTest {
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mac = Fingerprint("00000000000000aa")
    private val phone = Fingerprint("00000000000000bb")

    @AfterTest
    fun end() = io.cancel()

    private object Port : ByteStream {
        override val name = "cable"
        override val closed: Flow<Unit> = emptyFlow()
        override suspend fun pumpIn(handle: (ByteArray) -> Unit) = Unit
        override suspend fun pumpOut(next: suspend () -> ByteArray?) = Unit
        override fun close() = Unit
    }

    /** Carries what [from] sends to [to], as a cable would. */
    private fun wire(from: UsbPipe, to: UsbPipe) = io.launch {
        while (true) to.handle(from.send() ?: break)
    }

    private fun cabled(macPipe: UsbPipe, phonePipe: UsbPipe) {
        wire(macPipe, phonePipe)
        wire(phonePipe, macPipe)
        macPipe.start()
        phonePipe.start()
    }

    @Test
    fun `a Mac links a phone it takes, and refuses one it doesn't`(): Unit = runBlocking {
        val arrived = Channel<LinkConnection>(Channel.UNLIMITED)
        var taking = true
        val macPipe = UsbPipe(Port, UsbPeer(mac, "mac"), io, takes = { _, _ -> taking }, arrived = arrived::trySend)
        val phonePipe = UsbPipe(Port, UsbPeer(phone, "phone"), io)
        // Before the Mac's hello nothing is known to dial.
        assertSame(Dialled.NoPath, phonePipe.connect(byUser = true))
        cabled(macPipe, phonePipe)
        withTimeout(5.seconds) {
            phonePipe.peer.first { it?.fingerprint == mac }
            macPipe.peer.first { it?.fingerprint == phone }
        }

        val up = assertIs<Dialled.Up>(phonePipe.connect(byUser = true))
        val there = withTimeout(5.seconds) { arrived.receive() }
        up.connection.sendFrame(LinkFrame.encode(byteArrayOf(1, 2, 3)))
        assertEquals(listOf<Byte>(1, 2, 3), withTimeout(5.seconds) { there.receive() }!!.toList())
        // Closing one end's link ends the other's.
        up.connection.close()
        assertNull(withTimeout(5.seconds) { there.receive() })

        taking = false
        assertIs<Dialled.Refused>(phonePipe.connect(byUser = false))
        assertTrue(arrived.isEmpty)
    }

    @Test
    fun `the Mac's call reaches the phone with its flags`(): Unit = runBlocking {
        val called = CompletableDeferred<Triple<Fingerprint, Boolean, Boolean>>()
        val macPipe = UsbPipe(Port, UsbPeer(mac, "mac"), io)
        val phonePipe = UsbPipe(Port, UsbPeer(phone, "phone"), io, retract = { from, byUser, pressed ->
            called.complete(Triple(from, byUser, pressed))
        })
        cabled(macPipe, phonePipe)
        withTimeout(5.seconds) { macPipe.peer.first { it != null } }
        assertTrue(macPipe.call(byUser = true, pressed = false))
        assertEquals(Triple(mac, true, false), withTimeout(5.seconds) { called.await() })
    }

    @Test
    fun `a cable whose far end says no hello is let go`(): Unit = runBlocking {
        val silent = UsbPipe(Port, UsbPeer(mac, "mac"), io, helloWithin = 100)
        silent.start()
        withTimeout(5.seconds) { silent.closedSignal.first() }
        assertEquals(false, silent.call(byUser = true))
    }

    @Test
    fun `the cable is tried before the air, and the air answers when the cable does not`(): Unit = runBlocking {
        val cableUp = Dialled.Up(object : LinkConnection {
            override val remote = "cable"
            override fun sendFrame(frame: ByteArray) = Unit
            override suspend fun receive(): ByteArray? = null
            override fun close() = Unit
        })
        var airDialled = false
        assertSame(cableUp, cableFirst(cable = { cableUp }, network = { airDialled = true; Dialled.NoAnswer }))
        assertEquals(false, airDialled)

        assertSame(Dialled.NoPath, cableFirst(cable = { Dialled.NoAnswer }, network = { Dialled.NoPath }))

        // A slow cable that comes up still wins over an air that found no path.
        val slow = cableFirst(cable = { delay(800); cableUp }, network = { Dialled.NoPath })
        assertSame(cableUp, slow)
    }
}
