/*
 * Offers a list of URLs, texts and files to one peer over a link channel, waits for the peer to
 * accept, and then carries the file bodies either over a dialed lane or as chunks on the channel,
 * limited by an ack window. Each send gets an id and a StateFlow of Progress. The map of sends and
 * every Send field are changed inside thread.post blocks, except the lane flags, which the dial's
 * thread also reads. A send moves through offer, then Accept, then dial or pump, then Done, and
 * ends when the peer's Result arrives or on a decline, timeout, disconnect or cancel; end and
 * release remove it and close its files.
 */
package now.getlinked.share.application

import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import now.getlinked.link.application.LaneStream
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LaneOffer
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkLanes
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.share.domain.ShareItem
import now.getlinked.share.domain.ShareMessage
import now.getlinked.share.domain.ShareMessages
import now.getlinked.share.domain.ShareThroughput
import now.getlinked.share.ports.Outgoing
import now.getlinked.share.ports.ShareMeter
import now.getlinked.share.ports.ShareThread
import now.getlinked.share.ports.ShareTimer

/**
 * With the defaults, posted work runs at once, the accept timer never fires and no throughput is
 * reported.
 */
class ShareSender(
    private val link: LinkChannel,
    private val thread: ShareThread = ShareThread.immediate,
    private val timer: ShareTimer = ShareTimer.never,
    private val meter: ShareMeter = ShareMeter.none,
    private val clock: TimeSource = TimeSource.Monotonic,
    private val log: (String) -> Unit = {}
) {
    // Connecting is held only by sends made with waiting; Done and Failed are final and are set
    // only through end.
    sealed interface Progress {
        /** Done or failed: nothing more will happen. */
        val finished: Boolean get() = this is Done || this is Failed

        data object Connecting : Progress
        data object Offering : Progress
        data class Sending(val sent: Long, val total: Long) : Progress
        data object Done : Progress
        data class Failed(val reason: String) : Progress
    }

    // An entry is removed only in release, so a send whose lane dial is still running stays
    // findable until laneEnded.
    private val sends = mutableMapOf<Int, Send>()
    // Ids are taken on the caller's thread, before anything is posted, so they are unique even for
    // offers that fail validation.
    private var nextId = 1
    // Kept so that close can cancel both the message handler and the session listener.
    private val registrations = listOf(
        link.handleInBackground(ShareMessages) { peer, message ->
            thread.post { received(peer, message) }
        },
        link.observeSessions(object : SessionListener {
            // Sends still held in Connecting were never offered, so a dropped session leaves them
            // waiting for go.
            override fun closed(peer: LinkPeer) { thread.post {
                sends.values
                    .filter { it.to == peer.fingerprint && it.progress.value !is Progress.Connecting }
                    .forEach { end(it, Progress.Failed("disconnected")) }
            } }
            // a fresh session drops whatever the old one was carrying
            override fun moved(peer: LinkPeer, move: SessionMove) { if (move.fresh) closed(peer) }
        })
    )

    // the offer is queued on the share thread; with waiting it holds in Connecting until go()
    fun send(to: Fingerprint, items: List<Outgoing>, waiting: Boolean = false): Pair<Int, StateFlow<Progress>> {
        // The flow is returned before the Send is registered on the share thread, so callers can
        // observe it at once.
        val progress = MutableStateFlow<Progress>(if (waiting) Progress.Connecting else Progress.Offering)
        val id = nextId++
        val wire = mutableListOf<ShareItem>()
        // pending files carry their wire index
        val files = mutableListOf<Pair<Int, Outgoing.File>>()
        items.forEach { item ->
            when (item) {
                is Outgoing.Url -> wire += ShareItem.url(item.url)
                is Outgoing.Text -> {
                    // Text is measured by its UTF-8 bytes; up to 65536 bytes it travels inline in
                    // the offer.
                    val bytes = item.text.encodeToByteArray()
                    if (bytes.size <= 65536) wire += ShareItem.text(item.text)
                    else {
                        // The pair records the item's index in the wire list before it is
                        // appended, so for items [Url, long Text] the text file carries index 1.
                        files += wire.size to MemoryFile("Text.txt", "text/plain", bytes)
                        wire += ShareItem.file("Text.txt", "text/plain", bytes.size.toLong())
                    }
                }
                is Outgoing.File -> {
                    files += wire.size to item
                    // Only the wire copy gets the sanitized name; the local file is read as it is.
                    wire += ShareItem.file(ShareMessages.safeName(item.name), item.mime, item.size)
                }
            }
        }
        // large enough files ask for a lane when the link has lanes
        val filesTotal = wire.filter { it.isFile }.sumOf { it.size ?: 0L }
        // A lane is requested only when the file bytes reach 16_777_216. For example, two 10 MiB
        // files total 20 MiB, so lanes becomes 1, while inline text never counts.
        val lanes = if (link.lanes != null && filesTotal >= 16_777_216L) 1 else null
        val offer = ShareMessage.Offer(id, wire, lanes)
        // An invalid offer never reaches the share thread, so its files are closed here, and the
        // id is still used up.
        if (!ShareMessages.valid(offer)) {
            files.forEach { runCatching { it.second.close() } }
            // More than 100 wire items is reported as too-many; any other rejection is reported as
            // failed.
            progress.value = Progress.Failed(if (wire.size > 100) "too-many" else "failed")
            return id to progress.asStateFlow()
        }
        thread.post {
            val send = Send(to, id, offer, files, progress)
            sends[id] = send
            if (!waiting) offer(send)
        }
        return id to progress.asStateFlow()
    }

    // offers a send that was held waiting
    fun go(id: Int) { thread.post {
        // Only a send still in Connecting is offered, so repeated go calls, or go after cancel, do
        // nothing.
        val send = sends[id]
        if (send != null && send.progress.value is Progress.Connecting) {
            send.progress.value = Progress.Offering
            offer(send)
        }
    } }

    // ends a send with the given reason
    fun fail(id: Int, reason: String) { thread.post {
        // Unlike cancel, no Cancel message is sent to the peer.
        sends[id]?.let { end(it, Progress.Failed(reason)) }
    } }

    private fun offer(send: Send) {
        // A refused send means the peer is unreachable, so the send fails before any timer starts.
        if (!link.send(send.to, ShareMessages, send.offer)) {
            end(send, Progress.Failed("offline")); return
        }
        // The identity check and the accepted flag keep a late timer from touching a send that has
        // already ended, was replaced, or was accepted.
        send.stopWait = timer.after(ACCEPT_WAIT) { thread.post {
            if (sends[send.id] === send && !send.accepted) {
                link.send(send.to, ShareMessages, ShareMessage.Cancel(send.id))
                end(send, Progress.Failed("timeout"))
            }
        } }
    }

    fun cancel(id: Int) { thread.post {
        val send = sends[id] ?: return@post
        // A held send was never offered, so the peer has nothing to cancel.
        if (send.progress.value !is Progress.Connecting) {
            link.send(send.to, ShareMessages, ShareMessage.Cancel(id))
        }
        end(send, Progress.Failed("cancelled"))
    } }

    fun close() {
        // Registrations are cancelled on the caller's thread at once; the sends are ended later on
        // the share thread.
        registrations.forEach { it.cancel() }
        // The values are copied because end, through release, removes entries from the map while
        // they are being iterated.
        thread.post { sends.values.toList().forEach { end(it, Progress.Failed("cancelled")) } }
    }

    private fun received(peer: LinkPeer, message: ShareMessage) {
        // a message from anyone but the peer this send was offered to can't touch it
        val send = sends[message.id]?.takeIf { it.to == peer.fingerprint } ?: return
        // an ending send hears nothing more
        if (send.ending) return
        // Only declines and failed results on a send with a lane are logged, with the peer's name.
        if (send.lane != null && ((message is ShareMessage.Result && !message.ok) || message is ShareMessage.Decline))
            log("share ${send.id} over a lane: ${peer.name} said $message")
        when (message) {
            is ShareMessage.Lane ->
                // only the first lane offer before accepting, and only if the offer asked for one
                if (!send.accepted && send.offer.lanes != null && send.laneOffer == null)
                    send.laneOffer = message
            is ShareMessage.Accept -> {
                if (send.accepted) return  // a second Accept can't reset the counters and re-send from zero
                send.accepted = true
                // The accept timer is stopped and the start time is taken, so throughput covers
                // only the transfer.
                send.acceptedAt = clock.markNow()
                send.stopWait()
                send.progress.value = Progress.Sending(0, send.total)
                val lanes = link.lanes
                val offered = send.laneOffer
                // dial the offered lane, else send over the channel
                if (lanes != null && offered != null) dial(send, lanes, offered) else pump(send)
            }
            // only acks within what has been sent count
            is ShareMessage.Ack -> {
                // Acks only move forward and never past what was sent. With sent at 12 MiB and
                // acked at 4 MiB, an ack of 9 MiB is taken, and the pump may go on because 3 MiB
                // is under the window. The pump is resumed even when an ack is ignored.
                if (message.bytes > send.acked && message.bytes <= send.sent) send.acked = message.bytes
                pump(send)
            }
            is ShareMessage.Decline -> end(send, Progress.Failed(message.reason))
            is ShareMessage.Result -> {
                // end runs first, so the final state is published even when no measurement is
                // taken. acceptedAt is null for a send that was never accepted, and a total of
                // zero is never measured.
                end(send, if (message.ok) Progress.Done else Progress.Failed(message.reason ?: "failed"))
                // measure the throughput of an accepted send that completed
                send.acceptedAt?.let { started ->
                    if (message.ok && send.total > 0) meter.measured(
                        ShareThroughput(
                            ShareThroughput.Direction.Sent, send.to, send.total,
                            started.elapsedNow().inWholeMilliseconds,
                            if (send.usedLane) ShareThroughput.Path.Lane else ShareThroughput.Path.Channel
                        )
                    )
                }
            }
            // the receiver never sends these
            is ShareMessage.Offer, is ShareMessage.Done, is ShareMessage.Cancel -> {}
        }
    }

    // Carries the files over the offered lane; a refused dial falls back to the channel
    private fun dial(send: Send, lanes: LinkLanes, offered: ShareMessage.Lane) {
        // laneOwned is set before dialing, so an end during the dial leaves the files open for the
        // dial's thread until laneEnded releases them.
        val lane = SenderLane().also { send.lane = it; send.laneOwned = true }
        val offer = LaneOffer(offered.lane, offered.host, offered.port, offered.tokenBytes())
        // The callback may run off the share thread; carry runs there, and only the outcome is
        // posted back.
        lanes.dial(send.to, offer, "share") { stream, why ->
            // the outcome is handled back on the share thread
            val outcome = if (stream == null) LaneOutcome.Refused(why ?: "no lane")
                else carry(send, lane, stream)
            thread.post { laneEnded(send, outcome) }
        }
    }

    // How a dial ended. A refusal falls back to the channel
    private sealed interface LaneOutcome {
        /**
         * The dial produced no stream, so the files are untouched and the channel can still carry
         * them.
         */
        data class Refused(val why: String) : LaneOutcome
        /**
         * Every byte and the end marker were written.
         */
        data object Sent : LaneOutcome
        /**
         * The send was stopped, or the stream threw while writing.
         */
        data object Broke : LaneOutcome
        /**
         * A file body returned nothing, threw, or returned more than was left.
         */
        data object Wrong : LaneOutcome
    }

    // The dial's stream and its stop flag, shared with the thread running the dial
    private class SenderLane {
        /**
         * Both fields are volatile because end writes them on the share thread while carry reads
         * them on the dial's thread.
         */
        @Volatile var stream: LaneStream? = null
        @Volatile var stop = false
    }

    // Writes every file down the lane, reporting progress every REPORT_BYTES
    private fun carry(send: Send, lane: SenderLane, stream: LaneStream): LaneOutcome {
        // The stream is stored before stop is checked, and end sets stop before reading the
        // stream, so one side always closes a stream from a send that is ending.
        lane.stream = stream
        // the send ended before the dial answered: close the stream straight away
        if (lane.stop) {
            stream.close()
            return LaneOutcome.Broke
        }
        var sent = 0L
        var reported = 0L
        return try {
            // Files are written in order, each tagged with its wire index.
            for ((item, body) in send.files) {
                var left = body.size
                while (left > 0) {
                    if (lane.stop) return LaneOutcome.Broke
                    val got = try {
                        // A read that throws becomes 0, so it is handled as a misbehaving body
                        // below.
                        body.readInto(stream.outgoing, 7, minOf(left, 1048574L).toInt())
                    } catch (_: Exception) {
                        0
                    }
                    // a body that gives nothing, or more than is left, stops the lane
                    if (got <= 0 || got.toLong() > left) {
                        log("share lane stopped: item $item gave $got bytes with $left left")
                        // The peer is told to abort before the stream closes; laneEnded then sends
                        // Cancel and fails the send.
                        stream.sendAbort()
                        stream.close()
                        return LaneOutcome.Wrong
                    }
                    stream.sendData(item, got); left -= got; sent += got
                    // A report is posted once at least REPORT_BYTES more have gone out since the
                    // last one, so small files may finish with no report.
                    if (sent - reported >= REPORT_BYTES) {
                        reported = sent
                        // Copied because the posted lambda would otherwise read sent later, after
                        // more bytes had been added.
                        val so = sent
                        thread.post { laneProgress(send, so) }
                    }
                }
                // Each body is closed once it is fully written; release closes it again later, and
                // any error is swallowed.
                runCatching { body.close() }
            }
            // The end marker carries the byte count, so the receiver can check it against what
            // arrived.
            stream.sendEnd(sent)
            LaneOutcome.Sent
        } catch (e: Exception) {
            // Any stream failure while writing becomes Broke, after the stream is closed.
            log("share lane broke after $sent of ${send.total} bytes: ${e.message ?: e::class.simpleName}")
            stream.close()
            LaneOutcome.Broke
        }
    }

    private fun laneProgress(send: Send, sent: Long) {
        // Reports that arrive after end, or after laneEnded marked the send finished, are dropped
        // so they can't overwrite Done or the final full count.
        if (!send.ending && !send.finished) send.progress.value = Progress.Sending(sent, send.total)
    }

    private fun laneEnded(send: Send, outcome: LaneOutcome) {
        // The dial no longer touches the files, whatever the outcome.
        send.laneOwned = false
        // the send ended while the dial ran: only the files are left to release
        if (send.ending) { release(send); return }
        when (outcome) {
            is LaneOutcome.Refused -> {
                // fall back to the channel
                log("share lane refused: ${outcome.why}")
                // With no lane, pump starts from the first file, since carry never ran.
                send.laneOffer = null; send.lane = null; pump(send)
            }
            // every byte went down the lane: tell the peer, and close the stream after LANE_LINGER
            LaneOutcome.Sent -> {
                // finished keeps pump out, and usedLane tags the throughput as going over the
                // lane.
                send.usedLane = true; send.finished = true
                send.progress.value = Progress.Sending(send.total, send.total)
                if (!link.send(send.to, ShareMessages, ShareMessage.Done(send.id)))
                    end(send, Progress.Failed("disconnected"))
                else send.stopLinger = timer.after(LANE_LINGER) {
                    thread.post { send.lane?.stream?.close() }
                }
            }
            LaneOutcome.Broke -> {
                link.send(send.to, ShareMessages, ShareMessage.Cancel(send.id))
                end(send, Progress.Failed("disconnected"))
            }
            LaneOutcome.Wrong -> {
                link.send(send.to, ShareMessages, ShareMessage.Cancel(send.id))
                end(send, Progress.Failed("failed"))
            }
        }
    }

    // The pump is entered on Accept, on every Ack and after a refused lane. With 512 KiB reads and
    // an 8 MiB window, it sends 16 chunks and then waits for an ack.
    private fun pump(send: Send) {
        // while a lane owns the files the channel must not read them
        while (send.accepted && !send.finished && !send.laneOwned) {
            // Past the last file, Done is sent and the send stays registered until the peer's
            // Result ends it.
            val (item, body) = send.files.getOrNull(send.current) ?: run {
                send.finished = true
                if (!link.send(send.to, ShareMessages, ShareMessage.Done(send.id)))
                    end(send, Progress.Failed("disconnected"))
                return
            }
            // a file whose bytes are all read is closed and the next one begins
            val remaining = body.size - send.readOfCurrent
            // A file closes once its offered size has been read, even if the body holds more.
            if (remaining == 0L) { runCatching { body.close() }; send.current++; send.readOfCurrent = 0; continue }
            // wait for acks once a window's worth of bytes is unacknowledged
            if (send.sent - send.acked >= WINDOW_BYTES) return
            // never read past the offered size
            val want = minOf(remaining, 524288L).toInt()
            // a failed read counts as an empty one
            val data = try { body.read(want) } catch (_: Exception) { ByteArray(0) }
            // an empty read, or one past the offered size, fails the send
            if (data.isEmpty() || data.size > remaining) {
                // The peer is told to drop the partial transfer before the send fails.
                link.send(send.to, ShareMessages, ShareMessage.Cancel(send.id))
                end(send, Progress.Failed("failed")); return
            }
            // Chunks travel on the share data channel, not the message channel used for offers and
            // control.
            if (!link.send(send.to, ChannelId.shareData, ShareMessages.chunk(send.id, item, data))) {
                end(send, Progress.Failed("disconnected")); return
            }
            // Counters only advance after the chunk was accepted by the link.
            send.readOfCurrent += data.size; send.sent += data.size
            send.progress.value = Progress.Sending(send.sent, send.total)
        }
    }

    // end runs once per send and ignores a Send that is no longer the registered one for its id.
    private fun end(send: Send, result: Progress) {
        if (send.ending || sends[send.id] != send) return
        send.ending = true
        // Both timers are stopped, so neither a timeout nor a linger close fires after the end.
        send.stopWait()
        send.stopLinger()
        send.progress.value = result
        // stop a running lane; while the dial still owns the files, its end releases them (laneEnded)
        send.lane?.let { it.stop = true; it.stream?.close() }
        // While a dial still owns the files, release is left to laneEnded.
        if (!send.laneOwned) release(send)
    }

    private fun release(send: Send) {
        // Releasing while a dial reads the files would close them under it, so this throws
        // IllegalStateException instead.
        check(!send.laneOwned) { "a lane still owns the files" }
        sends.remove(send.id)
        // close every file, whichever way the send ended
        send.files.forEach { runCatching { it.second.close() } }
    }

    private class Send(
        val to: Fingerprint,
        val id: Int,
        val offer: ShareMessage.Offer,
        val files: List<Pair<Int, Outgoing.File>>,
        val progress: MutableStateFlow<Progress>
    ) {
        /**
         * Only files count; a send of URLs and short texts has a total of zero, so pump sends Done
         * right after Accept and no throughput is measured.
         */
        val total = files.sumOf { it.second.size }
        var accepted = false
        var finished = false
        /**
         * current is the index into files, and readOfCurrent counts the bytes read from that file
         * so far.
         */
        var current = 0
        var readOfCurrent = 0L
        /**
         * Channel counters: sent bytes read and handed to the link, and acked the highest valid
         * ack.
         */
        var sent = 0L
        var acked = 0L
        var stopWait: () -> Unit = {}
        // when the peer accepted; throughput is measured from here
        var acceptedAt: TimeMark? = null

        // the peer's lane offer, dialed once it accepts
        var laneOffer: ShareMessage.Lane? = null
        // the dial carrying the files, if any
        var lane: SenderLane? = null
        var laneOwned = false  // a dial is flying and holds the files until it answers
        /**
         * Set only by end; afterwards received ignores every message for the send.
         */
        var ending = false
        var usedLane = false
        var stopLinger: () -> Unit = {}
    }

    // an in-memory file for text too long to send inline
    private class MemoryFile(
        override val name: String,
        override val mime: String,
        private val bytes: ByteArray,
    ) : Outgoing.File {
        override val size = bytes.size.toLong()
        private var at = 0
        override fun read(max: Int): ByteArray {
            // Reads advance a single cursor, so read and readInto share one position and both
            // return nothing at the end.
            val end = minOf(bytes.size, at + max)
            return bytes.copyOfRange(at, end).also { at = end }
        }
        override fun readInto(buffer: ByteArray, offset: Int, length: Int): Int {
            // Returns 0 once exhausted; carry reads only while bytes are left, so that case never
            // reaches it.
            val n = minOf(bytes.size - at, length)
            bytes.copyInto(buffer, offset, at, at + n)
            at += n
            return n
        }
        override fun close() {}
    }

    // REPORT_BYTES is 1 MiB and WINDOW_BYTES is 8 MiB, and the accept wait outlasts the receiver's
    // ask wait by 15 seconds.
    companion object {
        // the receiver's own ask wait, plus slack
        val ACCEPT_WAIT = ShareMessages.ASK_WAIT + 15.seconds

        // how long a finished lane stays open after Done before its stream is closed
        val LANE_LINGER = 30.seconds

        // bytes a lane sends between progress reports
        const val REPORT_BYTES = 1L shl 20

        // unacknowledged bytes allowed on the channel before the pump waits for an ack
        private const val WINDOW_BYTES = 8L shl 20
    }
}
