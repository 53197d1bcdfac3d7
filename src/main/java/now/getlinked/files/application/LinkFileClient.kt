/*
 * Sends file requests (list, stat, read, write, thumbnail, folder changes) to a linked device and
 * pairs each incoming answer with the caller waiting for it. Every request gets a fresh numeric id
 * and a Pending entry in a shared table, and the caller suspends on that entry's deferred.
 * Background handlers on the link complete entries as listings, entries, acknowledgements, data
 * frames or errors arrive, after checking that the sender matches the request's device. Reads and
 * writes pipeline several chunk requests through the same start/finish pair, and anything not
 * awaited is abandoned so the table does not keep it.
 */
package now.getlinked.files.application

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.Volatile
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.files.domain.DeviceFile
import now.getlinked.files.domain.FileMessage
import now.getlinked.files.domain.FileMessages
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send

/**
 * The client side of the Files capability: it correlates [FileMessages] requests with their
 * answers and waits for them.
 *
 * The table of pending calls belongs to its [linkContext]: registering, answering, and forgetting
 * pending calls all run there.
 *
 * Reads and writes keep up to [windowSize] transfers of [ChunkSize] bytes in flight at a time,
 * each bearing its own id.
 *
 * A request with no answer by the time it is given up comes back to the caller as a failure, like
 * one that was never sent.
 */
class LinkFileClient(
    private val link: LinkChannel,
    private val linkContext: CoroutineContext,
    private val timeout: Duration = 30.toDuration(DurationUnit.SECONDS),
    /** Whether a device may be served yet. */
    private val ready: (Fingerprint) -> Boolean,
) {
    /**
     * Scope used by close and the session listener to run their sweeps of the pending table on
     * linkContext.
     */
    private val confined = CoroutineScope(linkContext)
    /**
     * Ids only grow; start increments it inside linkContext, so two concurrent requests never
     * share an id.
     */
    private var nextId = 1
    /**
     * Keyed by request id; an entry is removed exactly once, either by answer, which completes it,
     * or by abandon, after which a late answer finds nothing and is dropped.
     */
    private val pending = mutableMapOf<Int, Pending>()

    /** The reason behind the most recent failed call, cleared by nothing — the next failure
     *  overwrites it.
     */
    @Volatile var lastFailure: FileMessages.Reason? = null
        private set

    /** Fires with the device and the folders that changed on it.
     *
     *  Unsolicited: nothing here asked for it.
     */
    @Volatile var onChanged: ((Fingerprint, List<String>) -> Unit)? = null

    /**
     * Listing parts accumulate in entries until the last part arrives, so a multi-part listing is
     * answered once with the whole list.
     */
    private class Pending(val peer: Fingerprint) {
        val answer = CompletableDeferred<Answer>()
        val entries = mutableListOf<FileMessages.Entry>()
    }

    /** What comes back to a waiting caller. */
    private sealed interface Answer {
        class Listing(val entries: List<FileMessages.Entry>) : Answer
        class Entry(val entry: FileMessages.Entry) : Answer
        object Done : Answer
        class Data(val bytes: ByteArray) : Answer
        class Failed(val reason: FileMessages.Reason) : Answer
    }

    /**
     * Built when the client is constructed, so answers are handled as soon as it exists; close
     * cancels all three.
     */
    private val registrations: List<LinkRegistration> = listOf(
        link.handleInBackground(FileMessages) { peer, message ->
            // Each answer is checked against the peer its request was sent to.
            when (message) {
                is FileMessage.Listing -> listed(peer, message)
                is FileMessage.EntryAnswer -> waiting(peer, message.id)?.let { answer(message.id, Answer.Entry(message.entry)) }
                is FileMessage.Done -> waiting(peer, message.id)?.let { answer(message.id, Answer.Done) }
                is FileMessage.Error -> waiting(peer, message.id)?.let {
                    // Errors arrive as a wire value, and fromWire turns it into a Reason that
                    // finish records in lastFailure.
                    answer(message.id, Answer.Failed(FileMessages.Reason.fromWire(message.reason)))
                }
                is FileMessage.Changed -> onChanged?.invoke(peer.fingerprint, message.folders)
                // Requests flow the other way.
                is FileMessage.Request -> Unit
            }
        },
        link.handleInBackground(ChannelId.files) { peer, body ->
            val (id, bytes) = FileMessages.dataOf(body) ?: return@handleInBackground
            // Frames whose body dataOf cannot parse are ignored, and data for an id sent to
            // another peer is dropped by waiting.
            waiting(peer, id)?.let { answer(id, Answer.Data(bytes)) }
        },
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                // Launched onto linkContext instead of run inline, so the sweep never touches the
                // table from the listener's thread.
                confined.launch {
                    // Iterates a copy because answer removes entries from the map during the loop.
                    for ((id, entry) in pending.entries.toList()) {
                        if (entry.peer == peer.fingerprint) answer(id, Answer.Failed(FileMessages.Reason.Failed))
                    }
                }
            }

            // A fresh session loses the answers still in flight.
            override fun moved(peer: LinkPeer, move: SessionMove) {
                // A move that keeps the session leaves pending calls untouched; only a fresh one
                // fails them as a close would.
                if (move.fresh) closed(peer)
            }
        }),
    )

    /** The contents of [folder], or null when it cannot be read. */
    suspend fun list(device: Fingerprint, folder: String): List<DeviceFile>? {
        // Any other answer, including Failed or a timeout, becomes null; entries that fileOf
        // cannot turn into a DeviceFile are skipped.
        val answer = ask(device) { FileMessage.ListFolder(it, folder) } as? Answer.Listing ?: return null
        return answer.entries.mapNotNull { FileMessages.fileOf(folder, it) }
    }

    /** The entry at [path], placed under its parent folder, or null when it cannot be read. */
    suspend fun stat(device: Fingerprint, path: String): DeviceFile? {
        val answer = ask(device) { FileMessage.Stat(it, path) } as? Answer.Entry ?: return null
        // For "/a/b/" the slash is trimmed to "/a/b" and the parent is "/a"; for "/a" the prefix
        // is empty and becomes "/".
        val parent = path.trimEnd('/').substringBeforeLast('/').ifEmpty { "/" }
        return FileMessages.fileOf(parent, answer.entry)
    }

    /** Hands a file's bytes to [into] in file order; [into] returns whether to keep reading.
     *  True when the whole file was read; false when a chunk failed or [into] stopped.
     */
    suspend fun read(device: Fingerprint, path: String, into: suspend (ByteArray) -> Boolean): Boolean {
        val chunk = ChunkSize
        val inFlight = ArrayDeque<Call>()
        var offset = 0L
        // Claims the next offset before sending, so each in-flight call covers a distinct range.
        suspend fun readNext() {
            val at = offset
            offset += chunk
            inFlight.addLast(start(device) { FileMessage.Read(it, path, at, chunk) })
        }
        try {
            // Asks for the first windowSize chunks at once: with 512 KiB chunks and a window of 8,
            // offsets 0 through 3,670,016 are requested before any answer is awaited.
            repeat(windowSize) { readNext() }
            // Chunks are awaited in the order they were asked for, so [into] sees the file's
            // bytes in file order however the desktop chose to schedule them.
            while (true) {
                // Cannot happen after the initial fill, since each awaited chunk is replaced by
                // one new request before the loop repeats.
                if (inFlight.isEmpty()) return false
                // A failed or timed-out chunk ends the read, and finally abandons the chunks still
                // outstanding.
                val answer = finish(inFlight.removeFirst()) as? Answer.Data ?: return false
                if (answer.bytes.isNotEmpty() && !into(answer.bytes)) return false
                // A short chunk marks the end: a 1,000,000-byte file yields 524,288 bytes and then
                // 475,712, returning true. A file that is an exact multiple ends on an empty
                // chunk, which into never sees.
                if (answer.bytes.size < chunk) return true // past end of file
                readNext()
            }
        } finally {
            // Requests sent past end of file are still pending here; abandon removes them so their
            // answers are discarded.
            for (call in inFlight) abandon(call)
        }
    }

    /** Uploads [size] bytes to [path], asking [chunk] for each range in file order. True when
     *  every transfer was acknowledged.
     */
    suspend fun write(
        device: Fingerprint,
        path: String,
        size: Long,
        chunk: suspend (offset: Long, length: Int) -> ByteArray?,
    ): Boolean {
        val inFlight = ArrayDeque<Call>()
        var offset = 0L
        try {
            // Waits for the oldest transfer once the window is full, then sends the next.
            while (true) {
                // Only the oldest transfer is awaited, so at most windowSize writes are
                // unacknowledged at once.
                if (inFlight.size == windowSize && finish(inFlight.removeFirst()) !is Answer.Done) return false
                // A 1,200,000-byte upload sends 524,288, 524,288, then 151,424 bytes; a size of 0
                // sends a single zero-length write.
                val length = minOf(ChunkSize.toLong(), size - offset).toInt()
                // A supplier returning null or the wrong number of bytes aborts the upload before
                // anything more is sent.
                val data = chunk(offset, length)?.takeIf { it.size == length } ?: return false
                val at = offset
                // The data frame rides on the files channel under the same id as the Write
                // request.
                inFlight.addLast(start(device, data) { FileMessage.Write(it, path, at, length) })
                offset += length
                if (offset >= size) break
            }
            // Every transfer must be acknowledged.
            while (inFlight.isNotEmpty()) if (finish(inFlight.removeFirst()) !is Answer.Done) return false
            return true
        } finally {
            for (call in inFlight) abandon(call)
        }
    }

    /** The picture bytes of the file, or null when it has none or cannot be read. */
    suspend fun thumbnail(device: Fingerprint, path: String, size: Int): ByteArray? =
        (ask(device) { FileMessage.Thumbnail(it, path, size.coerceIn(1, 1024)) } as? Answer.Data)?.bytes

    /** Whether a folder was made at [path]. */
    suspend fun makeFolder(device: Fingerprint, path: String): Boolean =
        ask(device) { FileMessage.MakeFolder(it, path) } is Answer.Done

    /** Whether [path] was deleted. */
    suspend fun delete(device: Fingerprint, path: String): Boolean =
        ask(device) { FileMessage.Delete(it, path) } is Answer.Done

    /** Whether [from] was moved to [to]. */
    suspend fun move(device: Fingerprint, from: String, to: String): Boolean =
        ask(device) { FileMessage.Move(it, from, to) } is Answer.Done

    /** Whether [device] is ready and connected as a peer that serves files. */
    fun serves(device: Fingerprint): Boolean =
        ready(device) && link.connected.value.any { it.fingerprint == device && FileMessages.servesFiles(it) }

    /** Stop receiving answers and give up on everything still waiting. */
    fun close() {
        // Stops new answers first, so nothing completes entries while the sweep below fails them.
        registrations.forEach { it.cancel() }
        // Waiters get Failed instead of sitting until their timeout.
        confined.launch {
            for (id in pending.keys.toList()) answer(id, Answer.Failed(FileMessages.Reason.Failed))
        }
    }

    /** Sends a request: a pending entry towards [device] is registered first so the answer — which
     *  can only come after the send — finds it waiting, then the message and an optional data
     *  frame follow. The call has no pending entry when nothing was sent.
     */
    private suspend fun start(
        device: Fingerprint,
        data: ByteArray? = null,
        message: (id: Int) -> FileMessage.Request,
    ): Call = withContext(linkContext) {
        // The entry is stored before sending because an answer can only follow the send, and it
        // must find the entry waiting.
        val id = nextId++
        val entry = Pending(device).also { pending[id] = it }
        // The data frame is only sent after the request message went out; if either send fails, no
        // answer is expected.
        val sent = link.send(device, FileMessages, message(id)) &&
            (data == null || link.send(device, ChannelId.files, FileMessages.data(id, data)))
        // A Call with no pending entry makes finish fail immediately without waiting for the
        // timeout.
        if (sent) Call(id, entry) else { pending.remove(id); Call(id, null) }
    }

    private suspend fun ask(device: Fingerprint, message: (id: Int) -> FileMessage.Request): Answer =
        finish(start(device, null, message))

    /** Waits for a started call's answer, giving up with [Answer.Failed] at the timeout. */
    private suspend fun finish(call: Call): Answer {
        // Fails at once when the request was never sent.
        val entry = call.pending ?: return failed(FileMessages.Reason.Failed)
        // On timeout the entry is abandoned, so a late answer finds no entry and is dropped.
        val answer = withTimeoutOrNull(timeout) { entry.answer.await() }
        if (answer == null) abandon(call)
        return (answer ?: Answer.Failed(FileMessages.Reason.Failed)).also {
            if (it is Answer.Failed) lastFailure = it.reason
        }
    }

    /** Forgets a call whose answer will not be waited for. */
    private suspend fun abandon(call: Call) {
        // NonCancellable lets the removal finish even when the caller is being cancelled, which is
        // when read and write run their finally blocks.
        withContext(NonCancellable + linkContext) { pending.remove(call.id) }
    }

    /**
     * Used for calls that never left; other failures go through finish, which also records the
     * reason.
     */
    private fun failed(reason: FileMessages.Reason): Answer = Answer.Failed(reason).also { lastFailure = reason }

    private fun listed(peer: LinkPeer, part: FileMessage.Listing) {
        val entry = waiting(peer, part.id) ?: return
        entry.entries += part.entries
        // Intermediate parts only extend the list; the part with more false completes the call
        // with a copy.
        if (!part.more) answer(part.id, Answer.Listing(entry.entries.toList()))
    }

    /** The pending entry for [id], but only when its request was sent to [peer]. */
    private fun waiting(peer: LinkPeer, id: Int): Pending? =
        pending[id]?.takeIf { it.peer == peer.fingerprint }

    private fun answer(id: Int, answer: Answer) {
        // Removing and completing together makes a second answer for the same id a no-op.
        pending.remove(id)?.answer?.complete(answer)
    }

    /** One started request: its id, and its pending entry — null when nothing was sent and
     *  there is nothing to resolve.
     */
    private class Call(val id: Int, val pending: Pending?)

    /**
     * A transfer is 524,288 bytes, so a full window keeps up to 4 MiB in flight.
     */
    private companion object {
        /** Transfers kept in flight while copying. */
        const val windowSize = 8

        /** Bytes per transfer. */
        const val ChunkSize = 512 * 1024
    }
}
