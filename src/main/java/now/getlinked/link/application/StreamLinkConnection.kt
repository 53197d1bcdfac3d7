/*
 * Adapts an ordered byte stream into a LinkConnection. Callers queue frames with sendFrame, a
 * writer coroutine started at construction passes them to write, and the transport pushes inbound
 * payloads through received for receive to return. The queued counter drives backlog, the overflow
 * cutoff and the single pending drain callback. close lets the writer flush for a grace period,
 * while write failures and overflow stop at once.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel

import now.getlinked.link.domain.LinkNetwork
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.PathStats
import now.getlinked.link.ports.LinkConnection

/**
 * Runs a [LinkConnection] over an ordered byte stream.
 *
 * Outgoing frames are queued and handed one by one to the [write] seam; incoming payloads are
 * pushed in through [received]. A failed write or a backlog above [maxBacklog] ends the connection.
 */
class StreamLinkConnection(
    override val remote: String,
    private val scope: CoroutineScope,
    private val write: suspend (ByteArray) -> Boolean,
    private val ended: (StreamLinkConnection) -> Unit = {},
    private val route: LinkRoute = LinkRoute.Usb,
    private val maxBacklog: Long = 32L shl 20,
    private val closeGraceMs: Long = 1_000,
) : LinkConnection {
    private val incoming = Channel<ByteArray>(Channel.UNLIMITED)
    private val outgoing = Channel<ByteArray>(Channel.UNLIMITED)

    // Bytes accepted by sendFrame but not yet written: added on send, subtracted after each
    // successful write, and reset to zero by peerClosed.
    private val queued = AtomicLong(0)
    override val backlog: Long get() = queued.get()

    private val sent = AtomicLong(0)
    private val receivedBytes = AtomicLong(0)

    override val wired: Boolean get() = route == LinkRoute.Usb

    override suspend fun pathStats(): PathStats? {
        // Once closed, no statistics are reported.
        if (closed) return null
        return PathStats(
            null,
            null,
            sent.get(),
            receivedBytes.get(),
            route,
            LinkNetwork.Unknown,
        )
    }

    private class Drain(val below: Long, val action: () -> Unit)

    private val drain = AtomicReference<Drain?>(null)
    private val finished = AtomicBoolean(false)

    @Volatile
    private var closed = false

    // Absorbs [outgoing] so sendFrame never blocks the caller.
    private val writer: Job = scope.launch { writeAll() }

    override suspend fun receive(): ByteArray? = incoming.receiveCatching().getOrNull()

    override fun sendFrame(frame: ByteArray) {
        if (closed) return
        // The frame is counted before the check, so with the default limit of 33554432 bytes, a
        // frame that pushes the total past it ends the connection instead of being queued.
        if (queued.addAndGet(frame.size.toLong()) > maxBacklog) {
            closeNow()
            return
        }
        outgoing.trySend(frame)
    }

    override fun whenBacklogBelow(bytes: Long, action: () -> Unit) {
        // Only one callback is held, so a later call replaces an earlier one that has not yet run.
        drain.set(Drain(bytes, action))
        // Checking straight away runs the action at once if the backlog is already below the
        // threshold.
        drained()
    }

    override fun close() {
        if (closed) return
        closed = true
        outgoing.close()
        // Give the writer a grace period to flush the buffered frames before tearing down.
        scope.launch {
            // If the writer has not finished within closeGraceMs, it is cancelled and any
            // unwritten frames are dropped.
            withTimeoutOrNull(closeGraceMs) { writer.join() }
            writer.cancel()
            incoming.close()
            finish()
        }
    }

    fun received(payload: ByteArray) {
        // +4 counts the frame's length header.
        receivedBytes.addAndGet(payload.size + 4L)
        incoming.trySend(payload)
    }

    fun peerClosed() {
        closed = true
        outgoing.cancel()
        writer.cancel()
        queued.set(0)
        incoming.close()
    }

    private fun closeNow() {
        peerClosed()
        finish()
    }

    private fun finish() {
        // ended fires at most once, even when a write failure and the close coroutine both reach
        // here.
        if (finished.compareAndSet(false, true)) ended(this)
    }

    private fun drained() {
        val waiting = drain.get() ?: return
        // compareAndSet lets only one of the writer and whenBacklogBelow run the action when they
        // race.
        if (backlog < waiting.below && drain.compareAndSet(waiting, null)) waiting.action()
    }

    private suspend fun writeAll() {
        // The loop ends when outgoing has been closed and emptied.
        for (frame in outgoing) {
            if (!write(frame)) {
                closeNow()
                return
            }
            val size = frame.size.toLong()
            sent.addAndGet(size)
            queued.addAndGet(-size)
            drained()
        }
    }
}
