/*
 * Adapts an RtcPeer into a LinkConnection with a reliable frame stream and an unreliable video
 * datagram path. Frames from sendFrame are counted in queued and pass through the outgoing channel
 * to one writer coroutine, which feeds the peer in chunks and pauses while the peer's reliable
 * buffer is full. Raw bytes handed to received are turned into frames only when receive is called.
 * The writer resumes and backlog waiters fire only when drained or videoDrained is called, so the
 * peer's buffer-low events must reach them. A second coroutine runs look for each attach,
 * pathChanged or pathMended signal and reports settled route changes or recovery to the attached
 * uplink.
 */
package now.getlinked.link.application

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkFrameDecoder
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.PathStats
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.RtcChannel
import now.getlinked.link.domain.Signal
import now.getlinked.link.domain.TransportMessage
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkDatagrams
import now.getlinked.link.ports.LinkUplink
import now.getlinked.link.ports.RtcPeer

internal class RtcLinkConnection(
    private val peer: RtcPeer,
    override val remote: String,
    private val scope: CoroutineScope,
    private val maxBacklog: Long = MAX_BACKLOG,
    private val closeGraceMs: Long = CLOSE_GRACE_MS,
    private val onRemoteCandidates: (List<Signal.Candidates.Entry>) -> Unit = {},
    val peerHex: String? = null,
) : LinkConnection {

    // Holds raw peer bytes, not frames; being unlimited, received never suspends or drops while
    // the channel is open.
    private val incoming = Channel<ByteArray>(Channel.UNLIMITED)

    private val outgoing = Channel<ByteArray>(Channel.UNLIMITED)

    // Conflated, so many drained calls collapse into a single wake-up for a writer waiting in
    // write.
    private val room = Channel<Unit>(Channel.CONFLATED)

    // Counts bytes accepted by sendFrame but not yet given to the peer; it rises per frame and
    // falls per chunk sent.
    private val queued = AtomicLong(0)

    private val drain = AtomicReference<Drain?>(null)

    private val decoder = LinkFrameDecoder()

    // Frames decoded but not yet returned; only receive touches it, with no locking.
    private val pending = ArrayDeque<ByteArray>()

    private val videoIncoming = Channel<ByteArray>(Channel.UNLIMITED)

    private val videoDrain = AtomicReference<Drain?>(null)

    @Volatile

    private var closed = false

    @Volatile

    override var peerRefused: String? = null

        internal set

    // Completed by peerRefusalSettled, which lets awaitPeerRefused return before its timeout.
    private val refusalSettled = CompletableDeferred<Unit>()

    internal fun peerRefusalSettled() {

        refusalSettled.complete(Unit)

    }

    internal fun isClosed(): Boolean = closed

    // Queued bytes plus the peer's reliable buffer, e.g. 200 KiB queued and 1 MiB buffered give
    // 1.2 MiB.
    override val backlog: Long get() = queued.get() + peer.buffered(RtcChannel.Reliable)

    @Volatile private var uplink: LinkUplink? = null

    // True between pathLost and pathMended; mended then makes the next look report a restored
    // path.
    @Volatile private var mending = false

    @Volatile private var mended = false

    private val looks = Channel<Unit>(Channel.CONFLATED)

    // Last route and relay pair recorded by look, which is the only code that reads or writes it.
    private var seen: Pair<LinkRoute, RelayTransport?>? = null

    private val writer: Job = scope.launch { write() }

    init {

        scope.launch {

            // looks is conflated, so signals that arrive while a look runs, including its settle
            // delay, coalesce into one later look.
            for (look in looks) look()

        }

    }

    override fun attach(uplink: LinkUplink) {

        this.uplink = uplink

        // An uplink attached during recovery still learns that recovery is under way.
        if (mending) uplink.recovering(true)

        looks.trySend(Unit)

    }

    override fun candidatesReceived(candidates: List<Signal.Candidates.Entry>) {

        if (!closed) onRemoteCandidates(candidates)

    }

    fun sendCandidates(candidates: List<Signal.Candidates.Entry>): Boolean {

        if (closed) return false

        return uplink?.send(TransportMessage.Candidates(candidates)) == true

    }

    fun pathChanged() {

        looks.trySend(Unit)

    }

    fun pathLost() {

        if (closed || mending) return

        mending = true

        uplink?.recovering(true)

    }

    fun pathMended() {

        if (!mending) return

        mending = false

        mended = true

        uplink?.recovering(false)

        looks.trySend(Unit)

    }

    // Turns stats failures into null so one bad read cannot end the look loop; cancellation is
    // rethrown so cancelling the scope still stops it.
    private suspend fun readPath(): PathStats? {

        return try {
            pathStats()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }

    }

    private suspend fun look() {

        val path = readPath() ?: return

        // After a mend, restoration is reported even if the route is unchanged, with left set to
        // the route seen before the loss.
        if (mended) {

            val up = uplink ?: return

            mended = false

            val left = seen?.first

            if (path.route != LinkRoute.Unknown) seen = path.route to path.relay

            up.pathChanged(path.route, path.relay, recovered = true, from = left)

            return

        }

        if (path.route == LinkRoute.Unknown) return

        val now = path.route to path.relay

        val before = seen

        // The first known route is only recorded, never reported.
        if (before == null) {

            seen = now

            return

        }

        if (before == now) return

        val up = uplink ?: return

        // Report a route change only once it is still in place after the settle delay.
        delay(ROUTE_SETTLE_MS)

        // A mend during the delay wins; the next look reports restoration instead.
        if (mended) return

        if (closed) return

        val held = readPath() ?: return

        val settled = held.route to held.relay

        // Example: before A and now B. If held is C, another look is queued to judge C. If held is
        // back at A or is Unknown, nothing is reported.
        if (settled != now) {

            if (
                held.route != LinkRoute.Unknown &&
                settled != before
            ) {

                looks.trySend(Unit)

            }

            return

        }

        seen = now

        up.pathChanged(path.route, path.relay, recovered = false, from = before.first)

    }

    override suspend fun pathStats(): PathStats? {

        if (closed) return null

        return PathStats.from(
            peer.stats(),
            peer::isDirect,
        )

    }

    override suspend fun awaitPeerRefused(): String? {

        // Waits at most twice BYE_WITHIN, then returns whatever refusal has been recorded,
        // possibly null.
        withTimeoutOrNull(BYE_WITHIN * 2) {

            refusalSettled.await()

        }

        return peerRefused

    }

    override suspend fun receive(): ByteArray? {

        // One chunk may decode into zero or several frames, so decoding continues until a frame is
        // ready or the stream ends.
        while (true) {

            if (pending.isNotEmpty()) return pending.removeFirst()

            val bytes = incoming.receiveCatching().getOrNull() ?: return null

            try {

                pending.addAll(decoder.append(bytes))

            } catch (_: LinkException) {

                // A decode error ends the connection and appears to the caller as end of stream.
                closeNow()

                return null

            }

        }

    }

    override fun sendFrame(frame: ByteArray) {

        if (closed) return

        // Bytes are counted before enqueueing; with the default 32 MiB limit and 31.5 MiB queued,
        // a 1 MiB frame closes the connection instead of waiting.
        if (queued.addAndGet(frame.size.toLong()) > maxBacklog) {

            closeNow()

            return

        }

        outgoing.trySend(frame)

    }

    override fun whenBacklogBelow(bytes: Long, action: () -> Unit) {

        // Replaces any earlier waiter; the immediate check runs the action at once if the backlog
        // is already below.
        drain.set(Drain(bytes, action))

        drained()

    }

    override fun close() {

        if (closed) return

        closed = true

        // Closing, not cancelling, lets the writer finish queued frames within closeGraceMs before
        // it is cancelled and the peer closed.
        outgoing.close()

        scope.launch {

            withTimeoutOrNull(closeGraceMs) { writer.join() }

            writer.cancel()

            peer.close()

        }

    }

    override val datagrams: LinkDatagrams = object : LinkDatagrams {

        override val maxSize: Int = 16384

        override val backlog: Long get() = peer.buffered(RtcChannel.Video)

        override fun send(datagram: ByteArray): Boolean {

            if (closed) return false

            return peer.send(RtcChannel.Video, datagram)

        }

        override fun whenBacklogBelow(bytes: Long, action: () -> Unit) {

            videoDrain.set(Drain(bytes, action))

            videoDrained()

        }

        override suspend fun receive(): ByteArray? = videoIncoming.receiveCatching().getOrNull()

    }

    fun received(message: ByteArray) {

        incoming.trySend(message)

    }

    fun receivedVideo(message: ByteArray) {

        videoIncoming.trySend(message)

    }

    fun videoDrained() {

        val d = videoDrain.get() ?: return

        if (datagrams.backlog >= d.below) return

        // compareAndSet runs the action once even if callers race, and never for a waiter that has
        // been replaced.
        if (videoDrain.compareAndSet(d, null)) d.action()

    }

    fun drained() {

        // Signals the writer even when no drain waiter is set.
        room.trySend(Unit)

        val d = drain.get() ?: return

        if (backlog >= d.below) return

        if (drain.compareAndSet(d, null)) d.action()

    }

    fun peerClosed() {

        closed = true

        looks.close()

        // Cancelling discards unsent frames, so queued is reset to keep backlog equal to the peer
        // buffer alone.
        outgoing.cancel()

        writer.cancel()

        queued.set(0)

        incoming.close()

        videoIncoming.close()

    }

    private fun closeNow() {

        peerClosed()

        peer.close()

    }

    private suspend fun write() {

        for (frame in outgoing) {

            var offset = 0

            // Send in 64 KiB chunks, pausing while the reliable channel is above the high-water mark.
            while (offset < frame.size) {

                // At 1 MiB buffered the writer waits for a drained signal, then checks again
                // because room may carry a stale signal.
                if (peer.buffered(RtcChannel.Reliable) >= HIGH_WATER) {

                    room.receive()

                    continue

                }

                val end = minOf(offset + 65536, frame.size)

                if (!peer.send(RtcChannel.Reliable, frame, offset, end - offset)) {

                    closeNow()

                    return

                }

                // Subtracting only after a successful send moves each byte from queued into the
                // peer buffer, so backlog never counts it twice.
                queued.addAndGet(-(end - offset).toLong())

                offset = end

            }

            drained()

        }

        // Once outgoing is closed and empty, waits for the peer buffer to empty, so close's join
        // covers the flush up to its grace period.
        while (peer.buffered(RtcChannel.Reliable) > 0) room.receive()

    }

    private class Drain(val below: Long, val action: () -> Unit)

    companion object {

        const val ROUTE_SETTLE_MS = 3_000L

        const val HIGH_WATER = 1L shl 20

        const val MAX_BACKLOG = 32L shl 20

        const val CLOSE_GRACE_MS = 1_000L

    }

}
