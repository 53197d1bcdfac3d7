/*
 * The receiving side of file sharing. An offer is checked, then taken at once or, when the ask
 * policy says so, held as an asking share until the user answers or ShareMessages.ASK_WAIT runs
 * out. Once accepted, file bodies arrive as chunks on the share-data channel and are written to the
 * inbox in item order, acknowledged every ShareMessages.ACK_EVERY chunks. Done checks that every
 * file came whole, saves them, tells the events and answers with a result. A cancel from either
 * side, a broken chunk or a lost session throws the partial files away.
 */
package now.getlinked.share.application

import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.share.domain.AskedFile
import now.getlinked.share.domain.AskingShare
import now.getlinked.share.domain.ShareMessage
import now.getlinked.share.domain.ShareMessages
import now.getlinked.share.domain.ShareThroughput
import now.getlinked.share.ports.AskPolicy
import now.getlinked.share.ports.ShareEvents
import now.getlinked.share.ports.ShareInbox
import now.getlinked.share.ports.ShareMeter
import now.getlinked.share.ports.ShareThread
import now.getlinked.share.ports.ShareTimer

/** Takes shares other devices send here. */
internal class ShareReceiver(
    private val link: LinkChannel,
    private val inbox: ShareInbox,
    private val events: ShareEvents,
    private val thread: ShareThread = ShareThread.immediate,
    private val ask: AskPolicy = AskPolicy.never,
    private val timer: ShareTimer = ShareTimer.never,
    private val meter: ShareMeter = ShareMeter.none,
    private val clock: TimeSource = TimeSource.Monotonic,
    private val log: (String) -> Unit = {},
) {
    private class Receive(
        val from: Fingerprint,
        val name: String,
        val offer: ShareMessage.Offer,
        val nonce: Long,
    ) {
        val fileItems: List<Int> = offer.items.indices.filter { offer.items[it].isFile }
        val written = mutableMapOf<Int, Long>()
        val open = mutableMapOf<Int, ShareInbox.Incoming>()
        var accepted = false
        var doneEarly = false
        var received = 0L
        var chunks = 0
        var stopAsk: () -> Unit = {}
        var started: TimeMark? = null
    }

    private val receives = mutableMapOf<Pair<Fingerprint, Int>, Receive>()
    private var nextNonce = 1L

    private val mutableAsking = MutableStateFlow<List<AskingShare>>(emptyList())

    /** Shares waiting for the user's answer. */
    val asking: StateFlow<List<AskingShare>> = mutableAsking.asStateFlow()

    private val registrations = listOf(
        link.handleInBackground(ShareMessages) { peer, message -> thread.post { received(peer, message) } },
        link.handleInBackground(ChannelId.shareData) { peer, body -> thread.post { chunk(peer.fingerprint, body) } },
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                thread.post { lost(peer.fingerprint) }
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) closed(peer)
            }
        }),
    )

    fun accept(nonce: Long) = thread.post { asked(nonce)?.let(::take) }

    fun decline(nonce: Long) = thread.post {
        asked(nonce)?.let { end(it, ShareMessages.DECLINED, tell = true, decline = true) }
    }

    fun alwaysAccept(nonce: Long) = thread.post {
        asked(nonce)?.let {
            ask.alwaysAccept(it.from)
            take(it)
        }
    }

    /** Stops an incoming share from this side. */
    fun cancel(from: Fingerprint, id: Int) = thread.post {
        val receive = receives[from to id] ?: return@post
        link.send(from, ShareMessages, ShareMessage.Cancel(id))
        end(receive, ShareMessages.CANCELLED, tell = false)
    }

    fun close() {
        registrations.forEach { it.cancel() }
        thread.post { receives.values.toList().forEach { end(it, ShareMessages.CANCELLED, tell = false) } }
    }

    private fun received(peer: LinkPeer, message: ShareMessage) {
        val from = peer.fingerprint
        when (message) {
            is ShareMessage.Offer -> offered(peer, message)
            is ShareMessage.Done -> receives[from to message.id]?.takeIf { it.accepted }?.let(::done)
            is ShareMessage.Cancel -> receives[from to message.id]?.let { end(it, ShareMessages.CANCELLED, tell = true) }
            is ShareMessage.Accept, is ShareMessage.Decline, is ShareMessage.Ack,
            is ShareMessage.Result, is ShareMessage.Lane -> Unit
        }
    }

    private fun offered(peer: LinkPeer, offer: ShareMessage.Offer) {
        val from = peer.fingerprint
        if (receives.containsKey(from to offer.id)) return
        val refusal = when {
            !ShareMessages.valid(offer) -> ShareMessages.FAILED
            receives.keys.count { it.first == from } >= MAX_PER_PEER -> ShareMessages.BUSY
            !inbox.fits(offer.items.filter { it.isFile }.sumOf { it.size ?: 0L }) -> ShareMessages.SPACE
            else -> null
        }
        if (refusal != null) {
            log("share ${offer.id} from ${peer.name} refused: $refusal")
            link.send(from, ShareMessages, ShareMessage.Decline(offer.id, refusal))
            return
        }
        val receive = Receive(from, peer.name, offer, nextNonce++)
        receives[from to offer.id] = receive
        if (!ask.asks(peer)) {
            take(receive)
            return
        }
        mutableAsking.value = mutableAsking.value + askingOf(receive)
        receive.stopAsk = timer.after(ShareMessages.ASK_WAIT) {
            thread.post {
                if (receives[from to offer.id] === receive && !receive.accepted) {
                    end(receive, ShareMessages.TIMEOUT, tell = true, decline = true)
                }
            }
        }
    }

    private fun askingOf(receive: Receive): AskingShare {
        val items = receive.offer.items
        return AskingShare(
            from = receive.from,
            id = receive.offer.id,
            nonce = receive.nonce,
            name = receive.name,
            files = items.filter { it.isFile }.map { AskedFile(it.name.orEmpty(), it.mime ?: ShareMessages.mimeOfName(it.name.orEmpty()), it.size ?: 0) },
            others = items.count { !it.isFile && it.text == null },
            texts = items.mapNotNull { it.text },
        )
    }

    private fun asked(nonce: Long): Receive? {
        val receive = receives.values.firstOrNull { it.nonce == nonce && !it.accepted } ?: return null
        unask(receive)
        return receive
    }

    private fun unask(receive: Receive) {
        receive.stopAsk()
        receive.stopAsk = {}
        mutableAsking.value = mutableAsking.value.filterNot { it.nonce == receive.nonce }
    }

    private fun take(receive: Receive) {
        // Marked before the Accept goes out: the first chunks may come back before send returns.
        receive.accepted = true
        receive.started = clock.markNow()
        if (!link.send(receive.from, ShareMessages, ShareMessage.Accept(receive.offer.id))) {
            end(receive, ShareMessages.DISCONNECTED, tell = true)
        }
    }

    private fun chunk(from: Fingerprint, body: ByteArray) {
        val chunk = ShareMessages.parseChunk(body) ?: return
        val receive = receives[from to chunk.id]?.takeIf { it.accepted } ?: return
        val item = receive.offer.items.getOrNull(chunk.item)
        val size = item?.size
        val had = receive.written[chunk.item] ?: 0L
        // Items arrive in order: every earlier file must be whole before this one is written.
        val inOrder = receive.fileItems.takeWhile { it != chunk.item }.all { (receive.written[it] ?: 0L) == receive.offer.items[it].size }
        if (item == null || !item.isFile || size == null || had + chunk.bytes.size > size || !inOrder) {
            link.send(from, ShareMessages, ShareMessage.Cancel(chunk.id))
            end(receive, ShareMessages.FAILED, tell = true)
            return
        }
        val incoming = try {
            receive.open.getOrPut(chunk.item) {
                inbox.begin(from, ShareMessages.safeName(item.name.orEmpty()), item.mime ?: ShareMessages.mimeOfName(item.name.orEmpty()), size)
            }.also { it.write(chunk.bytes) }
        } catch (e: Exception) {
            log("share ${chunk.id} could not be written: ${e.message}")
            null
        }
        if (incoming == null) {
            link.send(from, ShareMessages, ShareMessage.Cancel(chunk.id))
            end(receive, ShareMessages.SPACE, tell = true)
            return
        }
        receive.written[chunk.item] = had + chunk.bytes.size
        receive.received += chunk.bytes.size
        if (++receive.chunks % ShareMessages.ACK_EVERY == 0) {
            link.send(from, ShareMessages, ShareMessage.Ack(chunk.id, receive.received))
        }
        if (receive.doneEarly) done(receive)
    }

    private fun done(receive: Receive) {
        val items = receive.offer.items
        val whole = receive.fileItems.all { (receive.written[it] ?: 0L) == items[it].size }
        // Done comes on the control channel, which passes chunks the sender's link still holds as
        // bulk (as while a mirror streams): the last of them ends the share then.
        receive.doneEarly = !whole
        if (!whole) return
        val saved = try {
            receive.fileItems.map { index ->
                receive.open.remove(index)?.finish()
                    ?: inbox.begin(receive.from, ShareMessages.safeName(items[index].name.orEmpty()), items[index].mime ?: ShareMessages.mimeOfName(items[index].name.orEmpty()), 0).finish()
            }
        } catch (e: Exception) {
            log("share ${receive.offer.id} could not be saved: ${e.message}")
            link.send(receive.from, ShareMessages, ShareMessage.Result(receive.offer.id, false, ShareMessages.SPACE))
            end(receive, ShareMessages.SPACE, tell = true)
            return
        }
        receives.remove(receive.from to receive.offer.id)
        link.send(receive.from, ShareMessages, ShareMessage.Result(receive.offer.id, true))
        events.received(
            receive.from,
            receive.name,
            saved,
            items.mapNotNull { it.text },
            items.mapNotNull { it.url },
        )
        val started = receive.started
        if (started != null && receive.received > 0) {
            meter.measured(
                ShareThroughput(
                    ShareThroughput.Direction.Received, receive.from, receive.received,
                    started.elapsedNow().inWholeMilliseconds, ShareThroughput.Path.Channel,
                ),
            )
        }
    }

    private fun lost(from: Fingerprint) {
        receives.values.filter { it.from == from }.forEach { end(it, ShareMessages.DISCONNECTED, tell = true) }
    }

    private fun end(receive: Receive, reason: String, tell: Boolean, decline: Boolean = false) {
        if (receives.remove(receive.from to receive.offer.id) == null) return
        unask(receive)
        receive.open.values.forEach { runCatching { it.discard() } }
        receive.open.clear()
        if (decline) link.send(receive.from, ShareMessages, ShareMessage.Decline(receive.offer.id, reason))
        if (tell && receive.accepted) events.failed(receive.from, receive.name, reason)
    }

    private companion object {
        const val MAX_PER_PEER = 4
    }
}
