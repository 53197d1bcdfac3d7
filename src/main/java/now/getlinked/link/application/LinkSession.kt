/*
 * Runs one link from its handshake to its close. [start] attaches an uplink, then launches the
 * reader, the datagram reader, a handshake deadline and a one-second ticker; each only posts into
 * an unlimited command channel. [run] takes the commands one at a time on the session scope, and
 * once the link has opened it moves to [background] if one was given. Outgoing traffic flows from
 * [handle] into [drain], which sends video slots and metered bulk, then arms `whenBacklogBelow`
 * callbacks that post `Drained` to pump again. [finish] is the single way out: it closes the
 * command channel and the connection, hands the final `closed` call to the owner and cancels every
 * launched coroutine.
 */
package now.getlinked.link.application

import kotlin.collections.ArrayDeque
import kotlin.comparisons.minOf
import kotlin.coroutines.CoroutineContext
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.TimeMark
import kotlin.time.TimeSource

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

import now.getlinked.link.domain.ChannelFrame
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.DeliveryPolicy
import now.getlinked.link.domain.LinkFrame
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRole
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.Refusal
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.TransportMessage
import now.getlinked.link.domain.VideoFrame
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkDatagrams
import now.getlinked.link.ports.LinkTracing
import now.getlinked.link.ports.LinkUplink

/**
 * One link's whole life over one [LinkConnection].
 *
 * The **reader** pulls frames off the connection and posts them as commands, and a single
 * loop handles every command in order. The **keepalive** posts ticks, so ping work happens
 * in that loop too and never races a send.
 *
 * Outgoing traffic is split by [DeliveryPolicy]: `Bulk` is metered against the connection's
 * backlog, and `Latest` (video) waits in a replaceable slot per channel, where a newer frame
 * displaces the ones not yet handed to the connection. Calls into [Listener] go through
 * [owner], which hands them to the owner's scope once the loop has moved to [background].
 */
class LinkSession(
    val id: Int,
    val connection: LinkConnection,
    private val handshake: LinkHandshake,
    scope: CoroutineScope,
    private val timeSource: TimeSource,
    private val listener: Listener,
    // Where commands are handled once the link has opened; null keeps them on [scope].
    private val background: CoroutineContext? = null,
) {
    /**
     * Read from the handshake on every access, so it follows whatever the handshake currently
     * reports.
     */
    val role: LinkRole get() = handshake.role

    /** For error messages: who is on the other end. */
    private val other get() = handshake.otherName

    /** The trace this link opened from. */
    val trace: String? get() = handshake.trace

    val laneRoots: LaneRoots? get() = handshake.laneRoots

    /** Whether this side dialled. */
    val initiates: Boolean get() = handshake.initiates

    /**
     * [apply] passes this as the `asked` flag when the handshake reports `Closed`, so a close the
     * peer started isn't counted as [dropped].
     */
    val closedByPeer: Boolean get() = handshake.closedByPeer

    /**
     * Resets [lastHeard] first, so silence is measured from when the session starts and not from
     * when it was constructed.
     */
    fun start() {
        lastHeard = timeSource.markNow()
        // The connection may call these from its own threads, which is why each callback only
        // posts a command.
        connection.attach(object : LinkUplink {
            // Posted, not touched: everything that changes the session's state goes through
            // the command loop.
            override fun pathChanged(
                route: LinkRoute, relay: RelayTransport?, recovered: Boolean, from: LinkRoute?,
            ) {
                post(Command.PathChanged(route, relay, recovered, from))
            }

            // False when the link isn't open, is closing, or the command channel is already
            // closed, so the connection can tell that nothing was queued.
            override fun send(message: TransportMessage): Boolean =
                // A link that isn't open (or is closing) has nobody to tell.
                state == LinkHandshake.State.Open && !isClosed &&
                    post(Command.SendTransport(message))

            override fun recovering(recovering: Boolean) {
                post(Command.Recovering(recovering))
            }
        })
        // Both are launched on [sessionScope], so the `job.cancel()` in [finish] stops them along
        // with everything else started here.
        sessionScope.launch { run() }
        sessionScope.launch { read() }
        // Video datagrams are read as soon as the connection offers them.
        connection.datagrams?.let { datagrams ->
            sessionScope.launch {
                // Ends when `receive` returns null; otherwise it runs until [finish] cancels the
                // job. Posts made after the channel closes are simply refused.
                while (true) post(Command.ReceiveVideo(datagrams.receive() ?: break))
            }
        }
        sessionScope.launch {
            // Fires once after [HANDSHAKE_LIMIT]; the handler does nothing if the peer has
            // authenticated by then.
            delay(HANDSHAKE_LIMIT)
            post(Command.HandshakeDeadline)
        }
        sessionScope.launch {
            // Ticks at the live rate; [keepAlive] decides whether a ping is due.
            while (true) {
                // Always ticks every second, even on links that aren't live; [keepAlive] applies
                // the ten-second [PING_INTERVAL] to those.
                delay(LIVE_PING_INTERVAL)
                post(Command.Tick)
            }
        }
    }

    /** False once [close] has begun. */
    fun send(message: ControlMessage): Boolean {
        // A message without a trace takes the current one, stamped into a copy.
        val tracing = LinkTracing.trace
        // Control messages get no trace of their own, so a message only picks one up from the
        // current tracing context.
        val traced = if (message.trace != null) message
        else tracing.current()?.let { message.copy(trace = it) } ?: message
        // Goes through the channel overload, so the encoded message is subject to the same open,
        // closed and size checks as any channel body.
        val queued = send(ChannelId.Control, traced.encode())
        // The `sent` trace is recorded only for a message that was actually queued.
        if (queued) traced.trace?.let { tracing.sent(trace, traced.type, it) }
        return queued
    }

    /** False once [close] has begun, or when [body] is too long — the body was dropped, not queued. */
    fun send(channel: ChannelId, body: ByteArray): Boolean =
        state == LinkHandshake.State.Open && !isClosed &&
        body.size <= 1_048_575 && post(Command.Send(channel, body))

    /**
     * One video frame on a [DeliveryPolicy.Latest] channel, on the datagram side when there is
     * one and [lossy] allows it.
     *
     * @return false when the channel isn't `Latest`, the link isn't open, or the frame wasn't queued.
     */
    fun sendVideo(channel: ChannelId, frame: VideoFrame, lossy: Boolean = true): Boolean {
        // Only `Latest` channels have a replaceable slot; any other policy is refused here, before
        // any counting happens.
        if (channel.policy != DeliveryPolicy.Latest || state != LinkHandshake.State.Open || isClosed) return false
        // Counted as waiting now; undone if the post fails.
        videoLeft(channel, -1)
        // On success, the loop's `SendVideo` handler settles the count: it either keeps the frame
        // waiting or releases it at once.
        if (post(Command.SendVideo(channel, frame, lossy))) return true
        // Undoes the -1 above, so [videoWaiting] doesn't count a frame the loop will never see.
        videoLeft(channel, 1)
        return false
    }

    /** Moves the waiting count of [channel] down by [frames] (up when negative), never below zero. */
    private fun videoLeft(channel: ChannelId, frames: Int) {
        // Zero would still copy the map and notify collectors, so it is skipped.
        if (frames == 0) return
        // `update` retries its compare-and-set, so changes from callers' threads and from the loop
        // aren't lost. For example, a count of 2 with frames = -1 becomes 3, and a count of 2 with
        // frames = 5 clamps to 0.
        waiting.update { it + (channel to ((it[channel] ?: 0) - frames).coerceAtLeast(0)) }
    }

    /** Video frames per channel queued and not yet handed to the connection. */
    private val waiting = MutableStateFlow<Map<ChannelId, Int>>(emptyMap())
    /**
     * Readable from any thread, since it only reads the state flow's current map.
     */
    fun videoWaiting(channel: ChannelId): Int = waiting.value[channel] ?: 0

    /**
     * The loop variable `waiting` is each channel's slot, not the count map. Every frame in a slot
     * is released from the count before the slot is emptied.
     */
    private fun clearVideo() {
        for ((channel, waiting) in video) {
            videoLeft(channel, waiting.size)
            waiting.clear()
        }
    }

    /**
     * Takes effect in the loop like any other command; once the loop has closed, the post is
     * refused and nothing happens.
     */
    fun close(reason: String) {
        post(Command.Close(reason))
    }

    /**
     * Unlike [close], this goes through `handshake.unlink()`, and any frames that step returns are
     * sent before [finish].
     */
    fun unlink(reason: String) {
        post(Command.Unlink(reason))
    }

    /** Holds outgoing non-`Latest` sends and incoming traffic until [releaseOut] and [releaseIn]. */
    fun holdForHandover() {
        // Both flags are read in the loop: outgoing traffic is held from the next `Send` handled,
        // and incoming traffic from the next event passed to [take].
        holdingOut = true
        gatingIn = true
    }

    /** Stops video and, when [mark] is set, sends the handover mark once bulk has drained. */
    fun handOver(mark: Boolean): Boolean = post(Command.HandOver(mark))

    /**
     * Sends what was held under [holdForHandover], preceded by a `Handed` message when
     * [handed] isn't null.
     */
    fun releaseOut(handed: Boolean?): Boolean = post(Command.ReleaseOut(handed))

    /** Delivers what arrived while gated, then runs [then] through [owner]. */
    fun releaseIn(then: () -> Unit): Boolean = post(Command.ReleaseIn(then))

    /**
     * Queued as a transport command, so it is dropped unless the link is open when the loop
     * handles it.
     */
    fun handed(whole: Boolean): Boolean = post(Command.SendTransport(TransportMessage.Handed(whole)))

    /** Stops delivering anything the peer sends, then runs [then] through [owner]. */
    fun mute(then: () -> Unit): Boolean = post(Command.Mute(then))

    /** What the connection still owes plus what is held for a handover. */
    val backlog: Long get() = connection.backlog + heldOutBytes

    /** Sends a ping now. */
    fun probe(): Boolean = post(Command.Probe)

    /** How long since anything was last heard from the peer. */
    fun quietFor(): Duration = lastHeard.elapsedNow()

    /** Suspends until the session has closed. */
    suspend fun awaitClosed() {
        ended.await()
    }

    /** The route the session runs over, once known. */
    @Volatile
    var route: LinkRoute? = null
        private set

    /**
     * Suspends until the handshake has opened the session (true) or it has closed without opening
     * (false).
     */
    suspend fun awaitOpened(): Boolean {
        val up = select {
            opened.onAwait { true }
            ended.onAwait { hasOpened }
        }
        if (up && route == null) route = connection.pathStats()?.route?.takeIf { it != LinkRoute.Unknown }
        return up
    }

    /**
     * A child of the caller's job, so cancelling the caller's scope also ends the session. As a
     * supervisor, a failing child doesn't cancel its siblings.
     */
    private val job: CompletableJob = SupervisorJob(scope.coroutineContext[Job])
    /**
     * Every coroutine the session starts lives here, so [finish] can end them all with one
     * `job.cancel()`.
     */
    private val sessionScope = CoroutineScope(scope.coroutineContext + job)
    /**
     * Listener calls run on this scope once the loop is in the background; see [owner].
     */
    private val ownerScope = scope
    /**
     * Completed from inside the final owner call in [finish], so [awaitClosed] resumes in step
     * with `listener.closed`.
     */
    private val ended = CompletableDeferred<Unit>()

    private val opened = CompletableDeferred<Unit>()
    /**
     * Unlimited capacity means `trySend` only fails once the channel is closed, never because it
     * is full.
     */
    private val commands = Channel<Command>(Channel.UNLIMITED)
    private val toOwner = Channel<() -> Unit>(Channel.UNLIMITED)
    /**
     * Written once by [run], just before the loop moves to [background]; from then on [owner]
     * queues calls instead of running them.
     */
    private var inBackground = false

    /**
     * This is the only way commands enter the loop, so every caller learns through the result
     * whether the session still takes commands.
     */
    private fun post(command: Command): Boolean {
        // Never blocks: false once the command loop has closed.
        return commands.trySend(command).isSuccess
    }

    /** Runs [call] directly, or on the owner's scope once the loop runs in [background]. */
    private fun owner(call: () -> Unit) {
        // Before the move, [call] runs inline on the loop's coroutine. After it, calls are queued
        // and run in order by one coroutine on the owner's scope, which keeps listener callbacks
        // in sequence.
        if (inBackground) toOwner.trySend(call) else call()
    }

    /**
     * One command type for each thing that can change session state; the reader, the timers and
     * the public methods all reach the loop only through these.
     */
    private sealed interface Command {
        class Receive(val payload: ByteArray) : Command
        class ReceiveVideo(val datagram: ByteArray) : Command
        class Send(val channel: ChannelId, val body: ByteArray) : Command
        class SendTransport(val message: TransportMessage) : Command
        class HandOver(val mark: Boolean) : Command
        class ReleaseOut(val handed: Boolean?) : Command
        class ReleaseIn(val then: () -> Unit) : Command
        class Mute(val then: () -> Unit) : Command
        class SendVideo(val channel: ChannelId, val frame: VideoFrame, val lossy: Boolean) : Command
        /**
         * `asked = false` marks closes that came from the reader or the deadline; these set
         * [connectionEnded] or [handshakeTimedOut] and mark the session [dropped].
         */
        class Close(val reason: String, val asked: Boolean = true) : Command
        class Unlink(val reason: String) : Command
        data object Tick : Command
        class PathChanged(
            val route: LinkRoute, val relay: RelayTransport?, val recovered: Boolean,
            val from: LinkRoute?,
        ) : Command
        class Recovering(val on: Boolean) : Command
        data object Probe : Command
        /**
         * Posted by the connection's `whenBacklogBelow` callbacks, which [drain] arms, to wake the
         * next round of sending.
         */
        data object Drained : Command
        data object HandshakeDeadline : Command
    }

    /** Bulk bodies waiting for the connection's backlog to fall below [bulkLimit]. */
    private val bulk = ArrayDeque<BulkBody>()

    /** When interactive traffic was last seen; see [interactive]. */
    private var lastInteractive: TimeMark? = null

    /**
     * [sent] counts the bytes already sent as `Continued` pieces; [drain] sends the rest from that
     * offset.
     */
    private class BulkBody(val channel: ChannelId, val body: ByteArray, var sent: Int = 0)

    /**
     * Throughput is measured from how far the connection's backlog falls behind what was
     * handed to it, not from what leaves this layer.
     */
    private var handed = 0L
    /**
     * The start of the current measuring window; null while there is no bulk waiting.
     */
    private var rateFrom: TimeMark? = null
    /**
     * The `gone` figure at the start of the window, so that `gone - goneFrom` is what moved during
     * the window.
     */
    private var goneFrom = 0L
    /**
     * Zero until the first window closes, and [bulkLimit] then falls back to
     * [INTERACTIVE_BULK_LIMIT] as its floor.
     */
    private var bytesPerSecond = 0.0

    /** The replaceable slot per video channel. */
    private val video = LinkedHashMap<ChannelId, LatestVideo>()

    /** The last time each channel asked the peer for a frame back — see [videoLost]. */
    private val videoLostAt = mutableMapOf<ChannelId, TimeMark>()

    /** While a handover waits, non-`Latest` sends are held in [heldOut]. */
    private var holdingOut = false
    /**
     * The held sends are replayed in their original order by `ReleaseOut` through [handle].
     */
    private val heldOut = ArrayDeque<Command.Send>()

    /** While set, non-`Latest` incoming events are held in [heldIn] until [releaseIn]. */
    private var gatingIn = false
    /**
     * Holds whole events, channel and control alike; `ReleaseIn` delivers them in arrival order.
     */
    private val heldIn = ArrayList<LinkHandshake.Event>()

    /** Bytes in [heldIn]; the listener hears once when it passes [HANDOVER_HOLD_BYTES]. */
    private var heldInBytes = 0L
    /**
     * Only ever set to true, so [Listener.handoverFull] is raised at most once.
     */
    private var toldFull = false

    /** Bytes held in [heldOut], counted into [backlog]. */
    @Volatile private var heldOutBytes = 0L

    /** Set by a handover: no more video is sent. */
    private var retired = false

    /** Handover marks to send once bulk has drained. */
    private var marksWanted = 0

    /** Whether the handover mark has been sent. */
    @Volatile
    var markSent = false
        private set

    /** Set once the peer's handover mark arrived, or by [mute]: nothing more is delivered. */
    private var peerMarked = false

    private var muted = false

    /** Video channels sent on the connection's stream rather than as datagrams. */
    private val videoOnStream = mutableSetOf<ChannelId>()

    /** When the peer was last heard from. */
    @Volatile private var lastHeard = timeSource.markNow()

    /** When the unanswered ping was sent, for the round trip its pong reports. */
    private var pingSentAt: TimeMark? = null
    /**
     * When any ping last went out, which paces [keepAlive]. [pingSentAt] is kept apart so that a
     * pong times the oldest unanswered ping.
     */
    private var lastPing: TimeMark? = null

    /** Nothing more may leave once this is set. */
    @Volatile private var isClosed = false

    /** The connection is recovering its path; the keepalive waits meanwhile. */
    @Volatile
    var recovering = false
        private set

    /** Published from inside the loop, read outside it. */
    @Volatile
    var state: LinkHandshake.State = handshake.state
        /**
         * Refreshed from the handshake after each [apply] step and in [finish].
         */
        private set
    @Volatile
    var peer: LinkPeer? = null
        private set

    @Volatile
    var hasOpened = false
        /**
         * Set on the handshake's `Opened` event; [run] moves to [background] only after this is
         * true.
         */
        private set

    /** Live links ping and give up on silence sooner. */
    @Volatile
    var live = false
        set(value) {
            // Only a false-to-true change restarts [liveSince]; setting `true` again while already
            // live leaves it unchanged.
            if (value && !field) liveSince = timeSource.markNow()
            field = value
        }

    /** When [live] was last turned on. */
    @Volatile private var liveSince: TimeMark? = null

    @Volatile
    var connectionEnded = false
        private set

    @Volatile
    var closedWith: String? = null
        private set

    /** Whether the session closed without being asked to. */
    @Volatile
    var dropped = false
        private set

    @Volatile
    var handshakeTimedOut = false
        private set

    /**
     * Runs on [sessionScope] and only posts, so reading never blocks command handling.
     */
    private suspend fun read() {
        while (true) {
            val payload = try {
                connection.receive()
            } catch (e: CancellationException) {
                // Rethrown, so the cancel in [finish] ends the reader quietly rather than being
                // reported as a failed connection.
                throw e
            } catch (e: Exception) {
                LinkTracing.trace.failed("link.receive", e, trace)
                // Posted with `asked = false`, so the session ends up [dropped] with
                // [connectionEnded] set.
                post(Command.Close("the connection failed: ${e.message}", false))
                return
            }
            if (payload == null) {
                // A null payload means the connection ended in an orderly way; it is reported as
                // the peer disconnecting.
                post(Command.Close("the $other disconnected", false))
                return
            }
            post(Command.Receive(payload))
        }
    }

    /**
     * The loop that makes every command run one at a time, so handlers need no locks between them.
     */
    private suspend fun run() {
        // The handshake's opening frames go out before any command is handled.
        apply(handshake.start())
        // Both phases share this one iterator, so no queued command is lost or repeated when the
        // loop moves to [background].
        val queued = commands.iterator()
        // Until the link opens, or for good without a background context, commands run here.
        while (!isClosed && (!hasOpened || background == null) && queued.hasNext()) {
            handle(queued.next())
        }
        // Without a background context, reaching this point means the loop has already ended.
        if (isClosed || background == null) return
        // Set before the move, so every owner call from here on is queued on [toOwner].
        inBackground = true
        // This coroutine ends when [finish] closes [toOwner], after it has run the final `closed`
        // call.
        ownerScope.launch {
            for (call in toOwner) call()
        }
        withContext(background) {
            while (!isClosed && queued.hasNext()) handle(queued.next())
        }
    }

    /**
     * Runs only inside the loop, so it may touch any of the session's unsynchronised state.
     */
    private fun handle(command: Command) {
        when (command) {
            is Command.Receive -> {
                // Silence is measured only from authenticated traffic; bytes before authentication
                // don't refresh [lastHeard].
                apply(handshake.receive(command.payload))
                if (handshake.isAuthenticated) lastHeard = timeSource.markNow()
            }
            is Command.ReceiveVideo -> {
                // Incoming video counts as interactive too, which lowers [bulkLimit] to
                // [INTERACTIVE_BULK_LIMIT] for [INTERACTIVE_WINDOW].
                lastInteractive = timeSource.markNow()
                apply(handshake.receiveVideo(command.datagram))
            }
            is Command.Send -> {
                // `Latest` sends pass through a handover hold; held bytes are added to [backlog]
                // through [heldOutBytes].
                if (holdingOut && command.channel.policy != DeliveryPolicy.Latest) {
                    heldOut.addLast(command)
                    heldOutBytes += command.body.size
                    return
                }
                if (command.channel.policy == DeliveryPolicy.Latest || command.channel in INTERACTIVE_CHANNELS) {
                    lastInteractive = timeSource.markNow()
                }
                // A `Latest` body is dropped without a word when the backlog is above
                // [LATEST_BACKLOG_LIMIT]. Other channels are never refused here.
                if (state == LinkHandshake.State.Open && !backedUp(command.channel)) {
                    // Bulk queues behind bulk, behind a full backlog, and while interactive when it's large.
                    if (command.channel.policy == DeliveryPolicy.Bulk &&
                        (bulk.isNotEmpty() || bulkBackedUp() || interactive() && command.body.size > BULK_PIECE)) {
                        // For example, a 200 KiB body sent while interactive is larger than
                        // [BULK_PIECE], so it is queued and sent in pieces. A 10 KiB body with an
                        // empty queue and a low backlog is sealed at once.
                        bulk.addLast(BulkBody(command.channel, command.body))
                        drain()
                    } else {
                        sendFrame(handshake.sealFrame(command.channel, command.body))
                    }
                }
            }
            is Command.SendTransport -> {
                if (state == LinkHandshake.State.Open) {
                    // The message is sealed as control on the connection's stream; nothing is sent
                    // unless the link is open.
                    sendFrame(handshake.sealFrame(command.message.toControl()))
                }
            }
            is Command.HandOver -> {
                if (state == LinkHandshake.State.Open) {
                    // After this, every later `SendVideo` only releases its count, and the slots
                    // are emptied at once.
                    retired = true
                    clearVideo()
                    // Counted rather than flagged, so each `HandOver(true)` sends its own mark
                    // from [drain].
                    if (command.mark) marksWanted++
                    drain()
                }
            }
            is Command.ReleaseOut -> {
                if (state == LinkHandshake.State.Open) {
                    // The `Handed` message goes out ahead of everything that was held.
                    command.handed?.let { sendFrame(handshake.sealFrame(TransportMessage.Handed(it).toControl())) }
                    holdingOut = false
                    // [holdingOut] is cleared first, so each replayed send is sent or queued as
                    // bulk instead of being held again.
                    heldOutBytes = 0
                    while (heldOut.isNotEmpty()) handle(heldOut.removeFirst())
                    drain()
                }
            }
            is Command.ReleaseIn -> {
                // Gating is turned off before the held events are delivered, so events that arrive
                // afterwards go straight through.
                gatingIn = false
                // The list is copied and cleared before delivery.
                val waiting = heldIn.toList()
                heldIn.clear()
                heldInBytes = 0
                waiting.forEach { deliver(it) }
                // [then] runs only after every held event has been delivered or queued to the
                // owner.
                owner(command.then)
            }
            is Command.Mute -> {
                // Setting [peerMarked] is what stops delivery, because [take] drops everything
                // once it is set.
                muted = true
                peerMarked = true
                owner(command.then)
            }
            is Command.SendVideo -> {
                // A video command that is refused here still releases the count [sendVideo] took;
                // see the else branch.
                if (state == LinkHandshake.State.Open && !retired) {
                    lastInteractive = timeSource.markNow()
                    // The choice applies per channel, so it also decides the route for frames
                    // already waiting in that slot.
                    if (command.lossy) videoOnStream.remove(command.channel) else videoOnStream.add(command.channel)
                    // `offer`'s result is used as the number of frames it displaced; each one is
                    // released from the waiting count and reported to the listener.
                    val dropped = video.getOrPut(command.channel) { LatestVideo(timeSource = timeSource) }
                        .offer(command.frame)
                    videoLeft(command.channel, dropped)
                    if (dropped > 0) owner { listener.videoDropped(this, command.channel, dropped) }
                    drain()
                } else {
                    // Releases the count [sendVideo] took for a frame that won't be queued.
                    videoLeft(command.channel, 1)
                }
            }
            // Wakes the pump that [drain] armed earlier.
            Command.Drained -> drain()
            is Command.Close -> {
                // Refusals (and a plain disconnect) are told to the peer; anything else just closes.
                if (Refusal.of(command.reason) == null && command.reason != "disconnected") {
                    handshake.close()
                } else {
                    apply(handshake.refuse(command.reason))
                }
                // Only closes that came from the reader are counted as the connection ending.
                if (!command.asked) connectionEnded = true
                finish(command.reason, command.asked)
            }
            is Command.Unlink -> {
                // Frames from the unlink step are sent before [finish] closes the connection.
                apply(handshake.unlink())
                finish(command.reason)
            }
            Command.Tick -> keepAlive()
            is Command.PathChanged -> {
                route = command.route
                // Path changes are reported only for an open, live session; earlier or later ones
                // are ignored.
                if (state == LinkHandshake.State.Open && !isClosed) {
                    owner {
                        listener.pathChanged(this, command.route, command.relay, command.recovered, command.from)
                    }
                }
            }
            Command.Probe -> probeNow()
            is Command.Recovering -> {
                // A repeat of the current state is ignored, so the listener hears each change only
                // once.
                if (command.on != recovering) {
                    recovering = command.on
                    if (!command.on) {
                        // Leaving recovery restarts silence timing and forgets the old ping, so
                        // the next pong times the fresh probe.
                        lastHeard = timeSource.markNow()
                        pingSentAt = null
                        probeNow()
                    }
                    if (state == LinkHandshake.State.Open && !isClosed) {
                        owner { listener.recovering(this, command.on) }
                    }
                }
            }
            Command.HandshakeDeadline -> {
                // A peer that has authenticated within [HANDSHAKE_LIMIT] makes this a no-op.
                if (!handshake.isAuthenticated) {
                    handshake.close()
                    handshakeTimedOut = true
                    // The reason depends on whether the handshake was still waiting for a hello
                    // when time ran out.
                    finish(
                        if (state == LinkHandshake.State.Hello) "no hello from the $other"
                        else "the $other didn't authenticate",
                        false,
                    )
                }
            }
        }
    }

    /**
     * Sends in a fixed order: video slots first, then bulk, then any handover marks; it finishes
     * by arming the next wake-up.
     */
    private fun drain() {
        // If the link isn't open, anything queued can never be sent, so it is discarded and its
        // counts are released.
        if (state != LinkHandshake.State.Open) {
            bulk.clear()
            clearVideo()
            return
        }
        // Throughput is sampled on every pump while bulk is waiting.
        measure()
        for ((channel, waiting) in video) {
            // Each channel uses the datagram side unless its video was set to go on the stream.
            val datagrams = lossySide(channel)
            // For example, with 60 KiB owed the first frame is taken because it is under the 64
            // KiB limit; if that brings the backlog to 90 KiB, the loop stops and the channel
            // waits for the next `Drained`.
            while ((datagrams?.backlog ?: connection.backlog) < VIDEO_SEAL_LIMIT) {
                val frame = waiting.take() ?: break
                videoLeft(channel, 1)
                // `Essential` frames always go on the stream, even when a datagram side exists.
                if (datagrams != null && frame.kind != VideoFrame.Kind.Essential) {
                    // Split to the datagram side's `maxSize`; a null result sends nothing. These
                    // bytes aren't added to [handed].
                    handshake.sealVideo(channel, frame.bytes, datagrams.maxSize, frame.kind == VideoFrame.Kind.Key)
                        ?.forEach { if (!isClosed) datagrams.send(it) }
                    continue
                }
                // On the stream, each of the frame's pieces is sealed as its own channel frame.
                frame.pieces.forEach { sendFrame(handshake.sealFrame(channel, it)) }
            }
        }
        // Bulk leaves only while the backlog is under [bulkLimit], oldest body first.
        while (bulk.isNotEmpty() && !bulkBackedUp()) {
            val head = bulk.first()
            val left = head.body.size - head.sent
            // For example, a 300 KiB body while interactive leaves as 64 KiB pieces, one per pump.
            // Once 64 KiB or less is left, or interaction ends, the rest goes out whole on its own
            // channel.
            if (left <= BULK_PIECE || !interactive()) {
                bulk.removeFirst()
                sendFrame(handshake.sealFrame(head.channel,
                    if (head.sent == 0) head.body else head.body.copyOfRange(head.sent, head.body.size)))
                continue
            }
            // While interactive, a large body leaves one piece per drain, prefixed with its channel.
            val piece = ByteArray(BULK_PIECE + 1)
            // Only the low eight bits of the channel's value survive `toByte()`.
            piece[0] = head.channel.value.toByte()
            head.body.copyInto(piece, 1, head.sent, head.sent + BULK_PIECE)
            head.sent += BULK_PIECE
            sendFrame(handshake.sealFrame(ChannelId.Continued, piece))
            // One piece per pump, so interactive traffic gets between pieces; the
            // `whenBacklogBelow` callback armed below brings the next pump.
            break
        }
        // The handover mark goes behind everything bulk still had.
        if (marksWanted > 0 && bulk.isEmpty() && !holdingOut) {
            // Set before the marks are sent, so readers see [markSent] as soon as the marks have
            // been handed to the connection.
            markSent = true
            repeat(marksWanted) { sendFrame(handshake.sealFrame(TransportMessage.Handover.toControl())) }
            marksWanted = 0
        }
        // The channels whose slots still hold frames.
        val waiting = video.filterValues { !it.isEmpty }.keys
        val datagrams = connection.datagrams
        if (bulk.isNotEmpty()) {
            // Only one stream callback is armed: the bulk limit when bulk is waiting, otherwise
            // [VIDEO_SEAL_LIMIT] for stream video.
            connection.whenBacklogBelow(bulkLimit()) { post(Command.Drained) }
        } else if (waiting.any { lossySide(it) == null }) {
            connection.whenBacklogBelow(VIDEO_SEAL_LIMIT) { post(Command.Drained) }
        }
        if (datagrams != null && waiting.any { lossySide(it) != null }) {
            // The datagram side gets its own callback, since its backlog drains apart from the
            // stream's.
            datagrams.whenBacklogBelow(VIDEO_SEAL_LIMIT) { post(Command.Drained) }
        }
    }

    /** The datagram side for [channel], unless its video goes on the stream. */
    private fun lossySide(channel: ChannelId): LinkDatagrams? =
        connection.datagrams?.takeIf { channel !in videoOnStream }

    /**
     * Compared with [bulkLimit] at each call, so the threshold moves with interaction and measured
     * throughput.
     */
    private fun bulkBackedUp(): Boolean = connection.backlog >= bulkLimit()

    /**
     * Frames go to the connection directly rather than through [sendFrame], so they aren't counted
     * in [handed].
     */
    private fun apply(step: LinkHandshake.Step) {
        for (frame in step.send) {
            connection.sendFrame(LinkFrame.encode(frame))
        }
        // Published after the step's frames have been passed on, and before its events are
        // handled.
        state = handshake.state
        peer = handshake.peer
        for (event in step.events) {
            // Once an event has closed the session, the remaining events in the step are dropped.
            if (isClosed) return
            when (event) {
                is LinkHandshake.Event.Channel -> {
                    // Incoming traffic on interactive channels also keeps bulk at the interactive
                    // limit.
                    if (event.frame.channel in INTERACTIVE_CHANNELS) lastInteractive = timeSource.markNow()
                    take(event)
                }
                is LinkHandshake.Event.Control -> receiveControl(event)
                is LinkHandshake.Event.Closed -> finish(event.reason, handshake.closedByPeer)
                LinkHandshake.Event.Opened -> {
                    // Its being set is what lets [run] move the loop to [background].
                    hasOpened = true
                    opened.complete(Unit)
                    handshake.trace?.let {
                        // The trace is recorded with the peer's fingerprint, or with empty text
                        // when there is no peer.
                        LinkTracing.trace.opened(it, peer?.fingerprint?.value.orEmpty(), role.wireName)
                    }
                    owner { listener.opened(this) }
                }
                // The listener is told through [owner], like every other event.
                LinkHandshake.Event.Forgotten -> owner { listener.forgotten(this) }
                is LinkHandshake.Event.VideoLost -> videoLost(event.channel)
            }
        }
    }

    /** Asks the peer for [channel]'s video again, at most once per [VIDEO_LOST_ASK_MS]. */
    private fun videoLost(channel: ChannelId) {
        // For example, a loss reported 300 ms after the last request is ignored; one reported at
        // 600 ms sends a new `VideoLost`.
        val asked = videoLostAt[channel]
        if (asked != null && asked.elapsedNow() < VIDEO_LOST_ASK_MS.milliseconds) return
        // The time is stored before sending, so a burst of loss reports becomes one request.
        videoLostAt[channel] = timeSource.markNow()
        sendFrame(handshake.sealFrame(TransportMessage.VideoLost(channel.value).toControl()))
    }

    /**
     * Decides between holding an event for a handover and delivering it.
     */
    private fun take(event: LinkHandshake.Event) {
        // Nothing is delivered after the peer's handover mark.
        if (peerMarked) return
        // Null for control events, which is why they are always held while gating.
        val frame = (event as? LinkHandshake.Event.Channel)?.frame
        // Only `Latest` channel frames pass the gate; control and all other channels are held.
        if (gatingIn && frame?.channel?.policy != DeliveryPolicy.Latest) {
            heldIn += event
            // A control message's size is taken as the length of its body's text form.
            heldInBytes += frame?.body?.size
                ?: (event as LinkHandshake.Event.Control).message.body.toString().length
            // [HANDOVER_HOLD_BYTES] is 4 MiB (4,194,304 bytes); the first event that takes the
            // total past it raises the warning.
            if (heldInBytes > HANDOVER_HOLD_BYTES && !toldFull) {
                // Told once.
                toldFull = true
                owner { listener.handoverFull(this) }
            }
            return
        }
        // Events that aren't held are delivered at once.
        deliver(event)
    }

    /**
     * Channel and control events are delivered; any other kind is ignored.
     */
    private fun deliver(event: LinkHandshake.Event) {
        when (event) {
            is LinkHandshake.Event.Channel ->
                if (listener.receivedInBackground(this, event.frame)) {
                    // `receivedInBackground` runs on the loop; only a true result sends `received`
                    // to the owner.
                    owner { listener.received(this, event.frame) }
                }
            is LinkHandshake.Event.Control -> {
                val m = event.message
                // The receive is traced against this session's trace, using the message's own
                // trace as its id.
                m.trace?.let { LinkTracing.trace.received(trace, m.type, it) }
                // Both calls run within the message's trace.
                val tracing = LinkTracing.trace
                // Both calls run inside the message's trace, whether they happen on the loop or on
                // the owner's scope.
                if (tracing.within(m.trace)
                    { listener.receivedInBackground(this@LinkSession, m) }) {
                    owner { tracing.within(m.trace) { listener.received(this@LinkSession, m) } }
                }
            }
            else -> {}
        }
    }

    /**
     * Transport messages are handled here; anything else goes on to [take] as ordinary control.
     */
    private fun receiveControl(event: LinkHandshake.Event.Control) {
        val message = event.message
        when (val transport = TransportMessage.from(message)) {
            // Answered at once, whatever this side's own ping state is.
            TransportMessage.Ping ->
                sendFrame(handshake.sealFrame(TransportMessage.Pong.toControl()))
            TransportMessage.Pong -> {
                // A pong with no ping waiting times nothing.
                val sent = pingSentAt ?: return
                // Cleared, so a second pong for the same ping times nothing.
                pingSentAt = null
                val roundTrip = sent.elapsedNow()
                // The backlogs are read now, so the listener sees them as they stood when the pong
                // arrived.
                val backlog = connection.backlog
                val videoBacklog = connection.datagrams?.backlog ?: 0L
                owner { listener.heardPong(this, roundTrip, backlog, videoBacklog) }
            }
            is TransportMessage.Candidates ->
                connection.candidatesReceived(transport.candidates)
            TransportMessage.Handover -> {
                // Only the first mark is reported; after it, [take] delivers nothing more.
                if (!peerMarked) { peerMarked = true; owner { listener.handoverMarked(this) } }
            }
            is TransportMessage.Handed -> owner {
                listener.handed(this, transport.whole)
            }
            is TransportMessage.VideoLost -> {
                // Only meaningful for `Latest` channels.
                val channel = ChannelId(transport.channel)
                // A channel that isn't `Latest` has no video slot, so the request is ignored.
                if (channel.policy == DeliveryPolicy.Latest) owner { listener.videoLost(this, channel) }
            }
            // Not transport traffic: delivered like any other control.
            TransportMessage.Network,
            null -> take(event)
            else -> {}
        }
    }

    /**
     * Only `Latest` traffic is dropped for backlog; bulk is queued instead and other channels are
     * always sent.
     */
    private fun backedUp(channel: ChannelId): Boolean =
        channel.policy == DeliveryPolicy.Latest &&
                connection.backlog > LATEST_BACKLOG_LIMIT

    /** Whether interactive traffic was seen within [INTERACTIVE_WINDOW]. */
    private fun interactive(): Boolean {
        // Not interactive until interactive traffic has been seen at least once.
        val mark = lastInteractive ?: return false
        // For example, input sent 1.5 s ago still counts as interactive; at 2 s it no longer does.
        return mark.elapsedNow() < INTERACTIVE_WINDOW
    }

    /**
     * The backlog bulk may fill: [INTERACTIVE_BULK_LIMIT] while interactive, otherwise
     * [BULK_TARGET] worth of the measured throughput, kept between [INTERACTIVE_BULK_LIMIT]
     * and [BULK_BACKLOG_LIMIT].
     */
    private fun bulkLimit(): Long {
        // While interactive, bulk is held to 128 KiB, whatever the measured rate.
        if (interactive()) return INTERACTIVE_BULK_LIMIT
        // For example, 10 MB/s times 40 ms gives 400,000 bytes.
        val target = (bytesPerSecond * BULK_TARGET.toDouble(DurationUnit.SECONDS)).toLong()
        // For example, 1 MB/s gives 40,000 bytes, which is raised to 131,072; 50 MB/s gives
        // 2,000,000, which is capped at 1,048,576.
        return target.coerceIn(INTERACTIVE_BULK_LIMIT, BULK_BACKLOG_LIMIT)
    }

    /**
     * Can't run before authentication, because no control can be sealed yet.
     */
    private fun probeNow() {
        if (!handshake.isAuthenticated) return
        lastPing = timeSource.markNow()
        // An unanswered ping keeps its earlier time, so the next pong reports the longest wait.
        if (pingSentAt == null) pingSentAt = timeSource.markNow()
        sendFrame(handshake.sealFrame(TransportMessage.Ping.toControl()))
    }

    /**
     * Runs on each one-second tick. While unauthenticated or recovering it neither pings nor
     * closes the link.
     */
    private fun keepAlive() {
        if (!handshake.isAuthenticated) return
        if (recovering) return
        // A live link counts its silence from no earlier than when it went live.
        val quiet = if (live) {
            // For example, if the peer was last heard 20 s ago and the link went live 3 s ago, the
            // silence counts as 3 s, which is under the 5 s limit.
            minOf(lastHeard.elapsedNow(), liveSince?.elapsedNow() ?: lastHeard.elapsedNow())
        } else {
            lastHeard.elapsedNow()
        }
        // Past the limit, the handshake is closed and the session ends as dropped, without a
        // refusal being sent.
        if (quiet > if (live) LIVE_SILENCE_LIMIT else SILENCE_LIMIT) {
            handshake.close()
            finish("the $other went quiet", false)
            return
        }
        // With no earlier ping, one is due at once. Because ticks come every second, a non-live
        // ping goes out on the first tick at or after 10 s.
        val due = lastPing?.let { it.elapsedNow() >= if (live) LIVE_PING_INTERVAL else PING_INTERVAL } ?: true
        if (!due) return
        lastPing = timeSource.markNow()
        // Unlike [probeNow], this always restarts round-trip timing from this ping.
        pingSentAt = timeSource.markNow()
        sendFrame(handshake.sealFrame(TransportMessage.Ping.toControl()))
    }

    /**
     * Null means the handshake produced nothing to send; after [finish], nothing more goes out.
     */
    private fun sendFrame(frame: ByteArray?) {
        if (frame == null || isClosed) return
        // Counted before it goes to the connection, so [measure] sees the bytes as owed until the
        // backlog drops.
        handed += frame.size
        connection.sendFrame(frame)
    }

    /** Updates [bytesPerSecond] while bulk is waiting, at most once per [RATE_WINDOW]. */
    private fun measure() {
        // With no bulk waiting there is nothing to measure, and the next window starts fresh.
        if (bulk.isEmpty()) { rateFrom = null; return }
        // What the connection has actually passed on: total handed minus what it still owes.
        val gone = handed - connection.backlog
        val rateFrom = rateFrom
        // The first call only opens the window; the rate comes from a later call.
        if (rateFrom == null) { this.rateFrom = timeSource.markNow(); goneFrom = gone; return }
        val elapsed = rateFrom.elapsedNow()
        // Shorter windows are skipped, which limits updates to one per [RATE_WINDOW].
        if (elapsed < RATE_WINDOW) return
        // For example, if 50,000 more bytes went out over 0.1 s, `now` is 500,000 B/s. A negative
        // difference counts as zero.
        val now = (gone - goneFrom).coerceAtLeast(0) / elapsed.toDouble(DurationUnit.SECONDS)
        // For example, a previous 1,000,000 B/s and `now` of 500,000 give 0.7 × 1,000,000 + 0.3 ×
        // 500,000 = 850,000 B/s.
        bytesPerSecond = if (bytesPerSecond == 0.0) now else bytesPerSecond * 0.7 + now * 0.3
        this.rateFrom = timeSource.markNow()
        goneFrom = gone
    }

    /**
     * Every way a session ends goes through here, and only the first call does anything.
     */
    private fun finish(reason: String, asked: Boolean = true) {
        if (isClosed) return
        // Set first, so that [sendFrame], the public sends and [apply]'s event loop stop at once.
        isClosed = true
        dropped = !asked
        closedWith = reason
        // The close is traced with whether the link had opened.
        LinkTracing.trace.closed(handshake.trace, peer?.fingerprint?.value, hasOpened)
        // Refreshed so [state] shows the handshake's final state.
        state = handshake.state
        // Queued and held traffic is discarded, and the video counts are released.
        bulk.clear(); clearVideo()
        heldOut.clear(); heldOutBytes = 0; heldIn.clear()
        // After this, [post] returns false, and both phases of [run] end when the iterator runs
        // out.
        commands.close()
        connection.close()
        // Runs inline if the loop never moved to the background; otherwise it is queued behind
        // every earlier owner call.
        owner {
            ended.complete(Unit)
            listener.closed(this, reason)
        }
        // Closed after the final call is queued, so the owner's drainer runs it and then stops.
        toOwner.close()
        // Cancels the reader, the timers and the loop's own coroutine, which stops at its next
        // suspension.
        job.cancel()
    }

    /**
     * Every method has a default, so an implementer overrides only the events it needs.
     */
    interface Listener {
        fun forgotten(session: LinkSession) {}
        fun opened(session: LinkSession) {}
        fun received(session: LinkSession, message: ControlMessage) {}
        fun received(session: LinkSession, frame: ChannelFrame) {}

        /**
         * Asked on the session's thread before [received] is handed to the owner; false
         * means the message was handled here and [received] isn't called.
         */
        fun receivedInBackground(session: LinkSession, message: ControlMessage): Boolean = true
        /**
         * On the loop's thread too; returning false keeps the frame from being handed to the
         * owner.
         */
        fun receivedInBackground(session: LinkSession, frame: ChannelFrame): Boolean = true

        /** Outgoing video frames displaced by newer ones before they were sent. */
        fun videoDropped(session: LinkSession, channel: ChannelId, frames: Int) {}

        /** The peer asked for [channel]'s video again. */
        fun videoLost(session: LinkSession, channel: ChannelId) {}

        /**
         * A pong answered the last ping. [backlog] and [videoBacklog] are what the connection
         * and its datagram side still owed at that moment.
         */
        fun heardPong(session: LinkSession, roundTrip: Duration, backlog: Long, videoBacklog: Long) {}

        /** The connection changed how it travels. */
        fun pathChanged(session: LinkSession, route: LinkRoute, relay: RelayTransport?, recovered: Boolean,
            from: LinkRoute? = null) {}

        /** The connection started or stopped recovering its path. */
        fun recovering(session: LinkSession, recovering: Boolean) {}

        /** The peer's handover mark arrived. */
        fun handoverMarked(session: LinkSession) {}

        /** The peer reported a handover, [whole] or not. */
        fun handed(session: LinkSession, whole: Boolean) {}

        /** Traffic held for a handover passed [HANDOVER_HOLD_BYTES]. */
        fun handoverFull(session: LinkSession) {}

        /**
         * Called once, from [finish], right after [awaitClosed] is released.
         */
        fun closed(session: LinkSession, reason: String) {}
    }


    /**
     * The ping and silence pairs: live links ping every second and close after 5 s of quiet, other
     * links ping every 10 s and close after 30 s.
     */
    companion object {
        val PING_INTERVAL = 10.seconds
        val SILENCE_LIMIT = 30.seconds
        val LIVE_PING_INTERVAL = 1.seconds
        val LIVE_SILENCE_LIMIT = 5.seconds

        /** How long the peer has to authenticate — see [Command.HandshakeDeadline]. */
        val HANDSHAKE_LIMIT = 30.seconds

        /** Above this backlog `Latest` sends are dropped. */
        const val LATEST_BACKLOG_LIMIT = 1_048_576L

        /** The most bulk may fill the backlog with. */
        const val BULK_BACKLOG_LIMIT = 1_048_576L

        /** The bulk backlog while interactive, and the least otherwise. */
        const val INTERACTIVE_BULK_LIMIT = 131_072L

        /** How much of the measured throughput bulk may keep in the backlog. */
        val BULK_TARGET = 40.milliseconds

        /** The least time between two requests for the same channel's video. */
        const val VIDEO_LOST_ASK_MS = 500L

        /**
         * The shortest window over which [measure] turns backlog movement into a rate.
         */
        val RATE_WINDOW = 100.milliseconds

        /** How long interactive traffic keeps bulk at [INTERACTIVE_BULK_LIMIT]. */
        val INTERACTIVE_WINDOW = 2.seconds

        /** Channels whose traffic counts as interactive. */
        val INTERACTIVE_CHANNELS: Set<ChannelId> = setOf(
            ChannelId.PointerInput,
            ChannelId.Input,
            ChannelId.DisplayTouch,
            ChannelId.TerminalInput,
            ChannelId.TerminalOutput,
        )

        /** The piece a large bulk body is sent in while interactive, on [ChannelId.Continued]. */
        const val BULK_PIECE = 64 * 1024

        /** Video is handed over only while the backlog it goes to is below this. */
        const val VIDEO_SEAL_LIMIT = 64 * 1024L

        /** Held incoming bytes past which the listener hears [Listener.handoverFull]. */
        const val HANDOVER_HOLD_BYTES = 4L shl 20
    }

}
