/*
 * One end of a cable: it greets the far side with a Hi, learns the peer from the Hi that comes
 * back, and carries one link connection at a time. On the cable every frame is a type byte, a
 * big-endian u32 length and the body: a UsbMessage as JSON, a link frame, or the end of the link.
 * A link frame already starts with its own u32 length, so it rides as it is after its type byte.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.KSerializer

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkFrame
import now.getlinked.link.domain.UsbMessage
import now.getlinked.link.domain.linkJson
import now.getlinked.link.ports.ByteStream
import now.getlinked.link.ports.Dialled
import now.getlinked.link.ports.LinkConnection

/**
 * The link over one cable [port]. It advertises [advertising] and learns [peer] from the far
 * side. A listening end passes [arrived], which gets every connection the far side asks for and
 * [takes] allows; a dialling end opens one with [connect] and hears calls through [retract].
 */
class UsbPipe(
    private val port: ByteStream,
    private val advertising: UsbPeer,
    private val io: CoroutineScope,
    private val takes: (Fingerprint, Boolean) -> Boolean = { _, _ -> true },
    private val arrived: ((LinkConnection) -> ChannelResult<Unit>)? = null,
    private val retract: (Fingerprint, Boolean, Boolean) -> Unit = { _, _, _ -> },
    private val log: (String) -> Unit = {},
    private val helloWithin: Long = HELLO_WITHIN,
) {
    private val mutablePeer = MutableStateFlow<UsbPeer?>(null)

    /** The device at the far end, once its Hi came. */
    val peer: StateFlow<UsbPeer?> = mutablePeer.asStateFlow()

    private val ended = MutableStateFlow(false)
    private val closing = AtomicBoolean(false)

    /** Emits once this pipe closed. */
    val closedSignal: Flow<Unit> = ended.filter { it }.map { }

    private val outbox = Channel<ByteArray>(Channel.UNLIMITED)

    // Inbound bytes that do not yet make a whole frame; only [handle] touches it.
    private var pending = ByteArray(0)

    @Volatile
    private var current: StreamLinkConnection? = null
    private val answer = AtomicReference<CompletableDeferred<Boolean>?>(null)

    /** Greets the far side; a far side that says no Hi within [helloWithin] ms is let go. */
    fun start() {
        hi(again = false)
        io.launch {
            delay(helloWithin)
            if (peer.value == null && !closing.get()) {
                log("Link: ${port.name} said no hello")
                close()
            }
        }
    }

    /**
     * Asks the far side for a link ([byUser] when a person asked). Up with the new connection
     * when it said yes; NoPath before its Hi came, NoAnswer when it said nothing in time.
     */
    suspend fun connect(byUser: Boolean): Dialled {
        val far = peer.value ?: return Dialled.NoPath
        val waiting = CompletableDeferred<Boolean>()
        answer.getAndSet(waiting)?.complete(false)
        say(CONNECT, UsbMessage.Connect.serializer(), UsbMessage.Connect(byUser))
        val go = withTimeoutOrNull(ANSWER_WITHIN) { waiting.await() } ?: return Dialled.NoAnswer
        if (!go || closing.get()) return Dialled.Refused(REFUSED)
        log("Link: linking over ${port.name}")
        return Dialled.Up(open(far))
    }

    /** Asks the device at the far end to link to us. False when it isn't known yet. */
    fun call(byUser: Boolean, pressed: Boolean = byUser): Boolean {
        if (closing.get() || peer.value == null) return false
        say(CALL, UsbMessage.Call.serializer(), UsbMessage.Call(byUser, pressed))
        return true
    }

    /** The next bytes to write on the cable; null once the pipe closed. */
    suspend fun send(): ByteArray? = outbox.receiveCatching().getOrNull()

    /** Takes bytes read from the cable, in order. */
    fun handle(bytes: ByteArray) {
        pending += bytes
        var at = 0
        while (pending.size - at >= HEADER) {
            val length = readLength(pending, at + 1)
            if (length < 0 || length > LinkFrame.MAX_PAYLOAD) {
                log("Link: ${port.name} sent a frame of $length bytes")
                close()
                return
            }
            if (pending.size - at - HEADER < length) break
            val type = pending[at]
            val body = pending.copyOfRange(at + HEADER, at + HEADER + length)
            at += HEADER + length
            received(type, body)
        }
        pending = pending.copyOfRange(at, pending.size)
    }

    fun close() {
        if (!closing.compareAndSet(false, true)) return
        current?.peerClosed()
        current = null
        answer.getAndSet(null)?.complete(false)
        outbox.close()
        ended.value = true
    }

    private fun received(type: Byte, body: ByteArray) {
        when (type) {
            DATA -> current?.received(body)
            END -> current?.peerClosed().also { current = null }
            HI -> heard(read(UsbMessage.Hi.serializer(), body) ?: return)
            CONNECT -> asked(read(UsbMessage.Connect.serializer(), body) ?: return)
            ANSWER -> answer.getAndSet(null)?.complete(read(UsbMessage.Answer.serializer(), body)?.go == true)
            CALL -> {
                val call = read(UsbMessage.Call.serializer(), body) ?: return
                val far = peer.value ?: return
                retract(far.fingerprint, call.byUser, call.pressed)
            }
        }
    }

    private fun heard(hi: UsbMessage.Hi) {
        if (hi.v != 1) return
        val far = UsbPeer(Fingerprint(hi.fingerprint), hi.kind)
        // A first Hi means the far side (re)started: whatever link ran before is gone.
        if (!hi.again || mutablePeer.value != far) {
            current?.peerClosed()
            current = null
        }
        if (!hi.again) hi(again = true)
        mutablePeer.value = far
    }

    private fun asked(connect: UsbMessage.Connect) {
        val far = peer.value
        val accept = arrived
        if (far == null || accept == null || !takes(far.fingerprint, connect.byUser)) {
            say(ANSWER, UsbMessage.Answer.serializer(), UsbMessage.Answer(false))
            return
        }
        val connection = open(far)
        // Open before the answer goes out, so the dialler's first frame finds it.
        if (accept(connection).isSuccess) {
            say(ANSWER, UsbMessage.Answer.serializer(), UsbMessage.Answer(true))
        } else {
            current = null
            connection.peerClosed()
            say(ANSWER, UsbMessage.Answer.serializer(), UsbMessage.Answer(false))
        }
    }

    private fun open(far: UsbPeer): StreamLinkConnection {
        current?.peerClosed()
        val connection = StreamLinkConnection(
            remote = "${port.name} ${far.fingerprint}",
            scope = io,
            write = { frame -> !closing.get() && outbox.trySend(byteArrayOf(DATA) + frame).isSuccess },
            ended = { gone ->
                if (current === gone) {
                    current = null
                    frame(END, ByteArray(0))
                }
            },
        )
        current = connection
        return connection
    }

    private fun hi(again: Boolean) =
        say(HI, UsbMessage.Hi.serializer(), UsbMessage.Hi(advertising.fingerprint.value, advertising.kind, again))

    private fun <T> say(type: Byte, serializer: KSerializer<T>, message: T) =
        frame(type, linkJson.encodeToString(serializer, message).encodeToByteArray())

    private fun frame(type: Byte, body: ByteArray) {
        if (closing.get()) return
        val frame = ByteArray(HEADER + body.size)
        frame[0] = type
        val length = body.size
        frame[1] = (length ushr 24).toByte()
        frame[2] = (length ushr 16).toByte()
        frame[3] = (length ushr 8).toByte()
        frame[4] = length.toByte()
        body.copyInto(frame, HEADER)
        outbox.trySend(frame)
    }

    private fun <T> read(serializer: KSerializer<T>, body: ByteArray): T? =
        runCatching { linkJson.decodeFromString(serializer, body.decodeToString()) }.getOrNull()

    private fun readLength(bytes: ByteArray, at: Int): Int =
        ((bytes[at].toInt() and 0xff) shl 24) or ((bytes[at + 1].toInt() and 0xff) shl 16) or
            ((bytes[at + 2].toInt() and 0xff) shl 8) or (bytes[at + 3].toInt() and 0xff)

    private companion object {
        const val HEADER = 5
        const val DATA: Byte = 0
        const val HI: Byte = 1
        const val CONNECT: Byte = 2
        const val ANSWER: Byte = 3
        const val CALL: Byte = 4
        const val END: Byte = 5
        const val ANSWER_WITHIN = 5_000L
        const val REFUSED = "not taken over the cable"
    }
}
