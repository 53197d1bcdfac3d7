/*
 * Runs one lane over a socket. Sends begin with the caller filling `outgoing`; `sendData`,
 * `sendEnd` or `sendHello` then write the body header, and `send` seals in place and writes.
 * Receives read the 4-byte length and then the rest into `incoming`, `opener` opens it, and
 * `receive` dispatches on the type byte. In the handshake the listener calls `sendHello` and the
 * dialer `receiveHello` under a deadline. `close` marks the lane closed, closes the socket and
 * runs each registered callback once.
 */
package now.getlinked.link.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlin.time.TimeMark
import now.getlinked.link.ports.LaneSocket

// One open lane on the socket: writes are sealed and sent in place (in-zone, via `outgoing`),
// reads open into `incoming`. `receive` hands the Data body as a view into `incoming`.
// Not thread-safe: one sender, one receiver.
class LaneStream(
    private val socket: LaneSocket,
    private val sealer: LaneSealer,
    private val opener: LaneOpener,
    val lane: Int,
    val purpose: String,
) {
    /**
     * This buffer is public so callers can write DATA content straight into it at DATA_OFFSET with
     * no copy.
     */
    val outgoing = ByteArray(LaneRecords.BUFFER_SIZE)
    private val incoming = ByteArray(LaneRecords.BUFFER_SIZE)
    /**
     * Volatile so that a reader blocked on another thread, woken by `close`, sees the flag and
     * reports a closed lane, not a broken one.
     */
    @Volatile
    private var closed = false
    /**
     * Holds the pending callbacks while the lane is open; null once `close` has taken them.
     */
    private val onClose = MutableStateFlow<List<() -> Unit>?>(emptyList())
    val remote: String get() = socket.remote

    // `length` bytes at `DATA_OFFSET` in `outgoing` seal and send as the DATA record keyed by
    // `item`. Fill `outgoing` in place: `val buffer = outgoing; buffer.fill(...)`.
    fun sendData(item: Int, length: Int) {
        // MAX_DATA is 1048574, because 2 bytes of the body hold the item index.
        require(length in 0..MAX_DATA) { "a DATA record carries at most $MAX_DATA bytes" }
        require(item in 0 until 0x10000) { "an item index is 2 bytes" }
        // The item index goes at byte 5 and the content follows at byte 7.
        LaneRecords.writeShort(outgoing, LaneRecords.BODY_OFFSET, item)
        send(LaneRecords.DATA, 2 + length)
    }

    // A stream's authenticated end — no more DATA.
    fun sendEnd(total: Long) {
        // The END body is exactly the 8-byte total, which `receive` checks.
        LaneRecords.writeLong(outgoing, LaneRecords.BODY_OFFSET, total)
        send(LaneRecords.END, Long.SIZE_BYTES)
    }

    // Aborts as the sender. Best-effort.
    fun sendAbort() {
        // Any failure is swallowed, a LaneException included.
        try {
            send(LaneRecords.ABORT, 0)
        } catch (_: Exception) {
            // the channel's already gone
        }
    }

    // A listener's first record — opens only if it names this lane and purpose.
    internal fun sendHello() {
        val hello = LaneRecords.hello(lane, purpose)
        hello.copyInto(outgoing, LaneRecords.BODY_OFFSET)
        send(LaneRecords.HELLO, hello.size)
    }

    // Next response record. Blocks until one arrives — the caller owns the lane, no clock.
    @Throws(LaneException::class)
    fun receive(): LaneRecord {
        // The value from `readRecord` is treated as the body length after the type byte.
        val size = readRecord(null)
        val body = LaneRecords.BODY_OFFSET
        return when (incoming[LaneRecords.TYPE_OFFSET]) {
            LaneRecords.DATA -> {
                if (size < 2) throw LaneException("a DATA record had no item")
                // The view points into `incoming` at byte 7, so the next receive overwrites it.
                LaneRecord.Data(LaneRecords.readShort(incoming, body), incoming, body + 2, size - 2)
            }
            LaneRecords.END -> {
                if (size != Long.SIZE_BYTES) throw LaneException("an END record was $size bytes")
                LaneRecord.End(LaneRecords.readLong(incoming, body))
            }
            LaneRecords.ABORT -> {
                if (size != 0) throw LaneException("an ABORT record had a body")
                LaneRecord.Abort
            }
            else -> throw LaneException("a record of type ${incoming[LaneRecords.TYPE_OFFSET]} was out of place")
        }
    }

    // A dialer's wait for the HELLO answer, bounded by the whole-handshake deadline.
    internal fun receiveHello(deadline: TimeMark) {
        val body = readRecord(deadline)
        if (incoming[LaneRecords.TYPE_OFFSET] != LaneRecords.HELLO)
            throw LaneException("the first record wasn't a HELLO")
        // The body must equal the HELLO this side would build, so a different lane id or purpose
        // fails.
        val proven = incoming.copyOfRange(LaneRecords.BODY_OFFSET, LaneRecords.BODY_OFFSET + body)
        if (!proven.contentEquals(LaneRecords.hello(lane, purpose)))
            throw LaneException("the HELLO named another lane or purpose")
    }

    fun close() {
        // The flag is set before the socket closes, so a read that fails from the close is
        // reported as closed.
        closed = true
        socket.close()
        // Swapping in null runs each callback once, even if `close` is called twice; a second call
        // finds null and does nothing.
        onClose.getAndUpdate { null }?.forEach { it() }
    }

    // Runs `action` when this closes — at once if it already has.
    fun whenClosed(action: () -> Unit) {
        // A compare-and-set loop retries when a concurrent `whenClosed` changes the list; if
        // `close` took the list first, the action runs at once.
        while (true) {
            val current = onClose.value ?: run {
                action()
                return
            }
            if (onClose.compareAndSet(current, current + action)) return
        }
    }

    private fun send(type: Byte, size: Int) {
        val total = sealer.seal(outgoing, type, size)
        try {
            socket.write(outgoing, 0, total)
        } catch (e: Exception) {
            // Write failures come back out as a LaneException.
            throw broke(e)
        }
    }

    private fun readRecord(deadline: TimeMark?): Int {
        readFully(socket, incoming, 0, LaneRecords.LENGTH_SIZE, deadline)
        // The length from the header decides how many more bytes are read into `incoming` after
        // the 4 header bytes.
        val length = opener.length(incoming)
        readFully(socket, incoming, LaneRecords.LENGTH_SIZE, length, deadline)
        return opener.open(incoming, length)
    }

    private fun broke(cause: Exception): LaneException =
        cause as? LaneException ?: LaneException(
            if (closed) "the lane was closed" else "the connection broke: ${cause.message ?: cause::class.simpleName}")

    // Reads fully into `buffer` at `offset` (up to `offset + length`), optionally bounded by `deadline`.
    internal fun readFully(socket: LaneSocket, buffer: ByteArray, offset: Int, length: Int, deadline: TimeMark?) {
        val end = offset + length
        var at = offset
        while (at < end) {
            if (deadline != null) {
                // elapsedNow is negative before the deadline, so its negation is the time left;
                // 300 ms before the deadline, `left` is 300.
                val left = -deadline.elapsedNow().inWholeMilliseconds
                if (left <= 0) throw LaneException("the other side was too slow")
                // The timeout is reset before each read, so waits across several partial reads
                // still end by the deadline.
                socket.readTimeoutMillis = left.toInt()
            }
            val read = try {
                socket.read(buffer, at, end - at)
            } catch (e: Exception) {
                throw broke(e)
            }
            // A negative read means the stream has ended.
            if (read < 0) throw LaneException(if (closed) "the lane was closed" else "the lane ended early")
            at += read
        }
    }

    companion object {
        // A DATA record's content starts past its 2-byte item index.
        const val DATA_OFFSET = LaneRecords.BODY_OFFSET + 2
        const val MAX_DATA = LaneRecords.MAX_BODY - 2
    }
}
