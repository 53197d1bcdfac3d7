/*
 * Offers a file or a link to a connected TV, then follows the TV's replies. An accept starts
 * streaming file bytes on the playData channel, acks open an in-flight window of bounded size, and
 * state messages update playback progress until the TV reports an end. Apart from _playing, which
 * is a state flow, all mutable state is the sends map and each Send's counters. That state is
 * touched only inside thread.post blocks, which come from the public calls and from the message
 * and session listeners alike. Every path that concludes a send goes through end, which acts only
 * once per send.
 */
package now.getlinked.tvplay.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.PeerOrigin
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.share.domain.ShareMessages
import now.getlinked.share.ports.Outgoing
import now.getlinked.share.ports.ShareThread
import now.getlinked.tvplay.domain.PlayAction
import now.getlinked.tvplay.domain.PlayKind
import now.getlinked.tvplay.domain.PlayMessage
import now.getlinked.tvplay.domain.PlayMessages
import now.getlinked.tvplay.domain.PlayPhase

/**
 * The sending half of playing on a TV. Offers a file or a link to a connected TV, follows its
 * playback state, and streams a file's bytes within an acknowledged in-flight window.
 *
 * The conversational messages ride [PlayMessages]; video bytes ride the `playData` channel.
 */
class PlayOnTvSender(
    private val link: LinkChannel,
    /** Token attached to offers made to a shared peer that isn't hosted. */
    private val token: () -> String,
    private val thread: ShareThread = ShareThread.immediate,
    /** Whether the TV can take an offer right now. */
    private val ready: (Fingerprint) -> Boolean,
) {
    /**
     * Keyed by send id; an entry lives from the posted offer until end removes it, so later
     * messages carrying that id are dropped.
     */
    private val sends = mutableMapOf<Int, Send>()
    /**
     * Ids start at 1 and grow by one per send call; they are never reused within one sender.
     */
    private var nextId = 1

    /** One offer to one TV and its progress. */
    private class Send(
        val to: Fingerprint,
        val id: Int,
        /** Non-null means video bytes follow the offer; a link send is conversation only. */
        val file: Outgoing.File?,
        val progress: MutableStateFlow<PlayProgress>,
    ) {
        /**
         * Zero for a link send; for a file, pump streams until sent reaches this size.
         */
        val total: Long = file?.size ?: 0
        /**
         * Guards against a repeated Accept starting the stream twice.
         */
        var accepted = false
        /**
         * Set once pump has run out of bytes; session moves spare finished sends.
         */
        var finished = false
        var sent = 0L
        /**
         * Highest byte count the TV has acknowledged; kept between the previous value and sent.
         */
        var acked = 0L
    }

    /** The TVs that have a live send. */
    private val _playing = MutableStateFlow<List<Fingerprint>>(emptyList())

    /** Offers [item] to the TV [to]; returns the send's id and progress. A file send closes its file when it ends. */
    fun send(to: Fingerprint, item: PlayItem): Pair<Int, StateFlow<PlayProgress>> {
        val id = nextId++
        // Null for a link send.
        val file = (item as? PlayItem.File)?.file
        // Created before the post so the caller gets a flow in the Offering stage at once.
        val progress = MutableStateFlow(PlayProgress(PlayProgress.Stage.Offering, total = file?.size ?: 0))
        // The TV is listed immediately, so endTo sees it before the offer goes out. Two sends to
        // one TV list it twice, and end removes a single entry.
        _playing.update { it + to }
        thread.post {
            val peer = link.connected.value.firstOrNull { it.fingerprint == to }
            // Registered before the checks so that end can find it, remove it and drop the TV from
            // _playing. Without this, end would return early and the TV would stay listed.
            val send = Send(to, id, file, progress).also { sends[id] = it }
            // A missing peer reports disconnected; a TV that is not ready or cannot play reports
            // unsupported.
            if (peer == null || !ready(to) || !PlayMessages.plays(peer)) {
                end(send, PlayProgress.Stage.Failed, if (peer == null) REASON_DISCONNECTED else REASON_UNSUPPORTED)
                return@post
            }
            // Only a shared peer that isn't hosted gets the token.
            val grant = if ((peer.origin as? PeerOrigin.Shared)?.hosted == false) token() else null
            val offer = when (item) {
                is PlayItem.File -> PlayMessage.Offer(
                    id = id,
                    kind = item.kind.wire,
                    name = ShareMessages.safeName(item.file.name),
                    mime = item.file.mime,
                    size = item.file.size,
                    ticket = grant,
                )
                is PlayItem.Link -> PlayMessage.Offer(
                    id = id,
                    kind = PlayKind.Link.wire,
                    url = item.link.url,
                    ticket = grant,
                )
            }
            // The offer was not handed to the link (no session right then) — conclude here so the
            // send can never linger, unreferenced, with no path back.
            if (!link.send(to, PlayMessages, offer)) end(send, PlayProgress.Stage.Failed, REASON_DISCONNECTED)
        }
        return id to progress.asStateFlow()
    }

    /** Sends a transport control for send [id]; a stop also ends the send. */
    fun control(id: Int, action: PlayAction, at: Long? = null) {
        thread.post {
            // Unknown or already ended ids do nothing.
            val send = sends[id] ?: return@post
            link.send(send.to, PlayMessages, PlayMessage.Control(id, action.wire, at))
            if (action == PlayAction.Stop) end(send, PlayProgress.Stage.Ended, REASON_SENDER)
        }
    }

    /** Stops and ends every send to [tv]; false if nothing is playing there. */
    fun endTo(tv: Fingerprint): Boolean {
        // Read outside the worker, so it reflects sends whose offers are still queued.
        if (tv !in _playing.value) return false
        thread.post {
            // filter builds a copy, so end removing entries from the map does not disturb this
            // loop.
            sends.values.filter { it.to == tv }.forEach { send ->
                link.send(tv, PlayMessages, PlayMessage.Control(send.id, PlayAction.Stop.wire))
                end(send, PlayProgress.Stage.Ended, REASON_SENDER)
            }
        }
        return true
    }

    /** Cancels the listeners and ends every live send. */
    fun close() {
        // Listeners go first so no new messages or session events post more work after the final
        // ends.
        registrations.forEach { it.cancel() }
        // toList copies the values because end mutates the map.
        thread.post { sends.values.toList().forEach { end(it, PlayProgress.Stage.Ended, REASON_SENDER) } }
    }

    private fun received(peer: LinkPeer, message: PlayMessage) {
        val send = sends[message.id] ?: return
        // A message is honoured only from the TV the send was offered to.
        if (send.to != peer.fingerprint) return
        when (message) {
            is PlayMessage.Accept -> {
                if (send.accepted) return
                send.accepted = true
                send.progress.update { it.copy(stage = PlayProgress.Stage.On) }
                pump(send)
            }
            is PlayMessage.Decline -> end(send, PlayProgress.Stage.Declined, message.reason)
            is PlayMessage.Ack -> {
                // With 1,048,576 bytes sent and 524,288 acked, an ack of 786,432 is taken. A stale
                // 262,144 or an overshooting 2,000,000 leaves acked as it was. pump runs either
                // way.
                if (message.bytes > send.acked && message.bytes <= send.sent) send.acked = message.bytes
                pump(send)
            }
            is PlayMessage.State -> state(send, message)
            // These travel toward the TV; ignored here.
            is PlayMessage.Offer, is PlayMessage.Done, is PlayMessage.Control -> Unit
        }
    }

    private fun state(send: Send, state: PlayMessage.State) {
        // Unknown phase strings are ignored entirely.
        val phase = PlayPhase.fromWire(state.state) ?: return
        send.progress.update {
            // Position and length keep their previous values when absent, but reason is replaced
            // even by null.
            it.copy(
                phase = phase,
                atMs = state.at ?: it.atMs,
                lengthMs = state.length ?: it.lengthMs,
                reason = state.reason,
            )
        }
        // A phase that is over ends the send as Ended, keeping the TV's reason.
        if (phase.over) end(send, PlayProgress.Stage.Ended, state.reason)
    }

    /** Ships what the in-flight window allows — link sends carry no bytes and get no Done. */
    private fun pump(send: Send) {
        val file = send.file
        while (send.accepted && !send.finished) {
            val remaining = send.total - send.sent
            // A link send lands here on its first pump after the accept and finishes without
            // sending Done.
            if (file == null || remaining == 0L) {
                // Nothing left to send: close the file and tell the TV a file send is done.
                send.finished = true
                runCatching { file?.close() }
                if (file != null) link.send(send.to, PlayMessages, PlayMessage.Done(send.id))
                return
            }
            // Wait for acks once a full window is in flight.
            if (send.sent - send.acked >= WINDOW_BYTES) return
            // A read error becomes an empty chunk and is handled as a failure below.
            val chunk = try {
                file.read(minOf(remaining, CHUNK_BYTES).toInt())
            } catch (e: Exception) {
                byteArrayOf()
            }
            // An empty or oversized read means the file does not match its declared size. The TV
            // is told to stop, and the send fails.
            if (chunk.isEmpty() || chunk.size > remaining) {
                link.send(send.to, PlayMessages, PlayMessage.Control(send.id, PlayAction.Stop.wire))
                end(send, PlayProgress.Stage.Failed, REASON_FAILED)
                return
            }
            // If the data chunk can't be handed to the link, the send fails as disconnected and no
            // Done is sent.
            if (!link.send(send.to, ChannelId.playData, ShareMessages.chunk(send.id, 0, chunk))) {
                end(send, PlayProgress.Stage.Failed, REASON_DISCONNECTED)
                return
            }
            send.sent += chunk.size
            send.progress.update { it.copy(sent = send.sent) }
        }
    }

    private fun end(send: Send, stage: PlayProgress.Stage, reason: String?) {
        // Makes end idempotent: every later call for the same send returns here.
        if (sends.remove(send.id) == null) return
        _playing.update { it - send.to }
        runCatching { send.file?.close() }
        // A null reason keeps any reason already recorded, such as one from a State message.
        send.progress.update { it.copy(stage = stage, reason = reason ?: it.reason) }
    }

    // Incoming play messages and session changes, both handled on the worker thread; cancelled on close.
    private val registrations: List<LinkRegistration> = listOf(
        link.handleInBackground(PlayMessages) { peer, message -> thread.post { received(peer, message) } },
        link.observeSessions(object : SessionListener {
            // Ends every send to that TV, including finished ones still waiting on playback state.
            override fun closed(peer: LinkPeer) {
                // Every send to a TV ends when its session closes.
                thread.post { sends.values.filter { it.to == peer.fingerprint }.forEach { end(it, PlayProgress.Stage.Failed, REASON_DISCONNECTED) } }
            }
            // Only a fresh session ends the unfinished sends to that TV.
            override fun moved(peer: LinkPeer, move: SessionMove) {
                // A move that is not fresh keeps all sends; a fresh one ends only those still
                // streaming.
                if (!move.fresh) return
                thread.post {
                    sends.values.filter { it.to == peer.fingerprint && !it.finished }.forEach { end(it, PlayProgress.Stage.Failed, REASON_DISCONNECTED) }
                }
            }
        }),
    )

    private companion object {
        /** Bytes allowed in flight before an ack. */
        const val WINDOW_BYTES: Long = 4L * 1_024 * 1_024
    }
}

/** The end card's reason tokens; control-plane constants, never user copy. */
private const val REASON_DISCONNECTED = "disconnected"
private const val REASON_UNSUPPORTED = "unsupported"
private const val REASON_FAILED = "failed"
private const val REASON_SENDER = "sender"

/**
 * Upper bound on one read; the last chunk is cut to the bytes remaining.
 */
private const val CHUNK_BYTES: Long = 512L * 1_024
