/*
 * Opens an encrypted lane over a fresh socket from either side. The dialling side writes a preface
 * naming the lane in the clear, sends its sealed hello, then waits for the answerer's hello. The
 * listening side accepts connections one at a time. It reads the preface, receives the dialler's
 * hello, and only then closes the server and sends its own hello. The two sides mirror their keys:
 * the dialler seals under forward and opens under back, and the listener does the reverse. Any
 * failure closes the stream and surfaces as a LaneException.
 */
package now.getlinked.link.application

import kotlin.ranges.coerceAtLeast
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlin.time.toDuration
import now.getlinked.link.ports.LaneServer
import now.getlinked.link.ports.LaneSocket
import now.getlinked.link.ports.LinkCrypto

/**
 * Establishing a lane: the preface, sent in the clear, then a hello each way.
 */
internal object LaneHandshake {
    /**
     * The whole budget for listen, shared by every connection it accepts rather than given to each
     * one.
     */
    val LISTEN_WAIT = 10.toDuration(DurationUnit.SECONDS)
    /**
     * A per-connection deadline that starts when a hello phase begins. On the listening side it
     * also covers reading the preface.
     */
    val HELLO_WAIT = 2.toDuration(DurationUnit.SECONDS)

    /** Turned-away connections a listener survives before giving up for good. */
    const val MAX_CONNECTIONS = 4

    /** The dialling side: preface, hellos, and a lane on which both agreed. */
    fun dial(
        socket: LaneSocket,
        crypto: LinkCrypto,
        keys: LaneKeys,
        lane: Int,
        purpose: String,
        timeSource: TimeSource = TimeSource.Monotonic,
    ): LaneStream {
        crypto.prepareLanes()
        // The keys here must be the mirror of those in listen, or neither side's hello will open.
        val stream = LaneStream(socket, LaneSealer(crypto, keys.forward), LaneOpener(crypto, keys.back), lane, purpose)
        try {
            val hello = LaneRecords.preface(lane)
            try {
                // A write failure is rewrapped so callers only ever see a LaneException, carrying
                // the cause's message or, failing that, its class name.
                socket.write(hello, 0, hello.size)
            } catch (e: Exception) {
                throw LaneException("the connection broke: ${e.message ?: e::class.simpleName}")
            }
            stream.sendHello()
            // The hello deadline starts only after this side's own hello has gone out.
            stream.receiveHello(timeSource.markNow() + HELLO_WAIT)
            socket.readTimeoutMillis = 0
            return stream
        } catch (e: LaneException) {
            stream.close()
            throw e
        } catch (e: Exception) {
            stream.close()
            throw LaneException(e.message ?: "the lane failed")
        }
    }

    /**
     * The answering side: accepts connections until one names this lane in its
     * preface and completes the hellos. Any other connection is turned away and
     * the next one listened for, up to [MAX_CONNECTIONS] in all; the server is
     * closed either way.
     */
    fun listen(
        server: LaneServer,
        crypto: LinkCrypto,
        keys: LaneKeys,
        lane: Int,
        purpose: String,
        wait: Duration = LISTEN_WAIT,
        timeSource: TimeSource = TimeSource.Monotonic,
        log: (String) -> Unit = {},
    ): LaneStream {
        crypto.prepareLanes()
        // A single deadline covers all attempts. For example, with a wait of 10 s, if a rejected
        // dialler takes 3 s, the next accept gets about 7 s.
        val until = timeSource.markNow() + wait
        try {
            repeat(MAX_CONNECTIONS) {
                // The mark lies in the future, so its elapsed time is negative until it passes,
                // and negating it gives the time left.
                val left = -until.elapsedNow()
                if (left <= Duration.ZERO) throw LaneException("nobody dialled the lane in time")
                val socket = try {
                    // The timeout is floored at 1 ms, so 0.4 ms left becomes 1 and never 0. A null
                    // result is treated as a timeout.
                    server.accept(left.inWholeMilliseconds.coerceAtLeast(1).toInt())
                } catch (e: Exception) {
                    throw LaneException("the lane stopped listening")
                } ?: throw LaneException("nobody dialled the lane in time")
                val stream = LaneStream(socket, LaneSealer(crypto, keys.back), LaneOpener(crypto, keys.forward), lane, purpose)
                try {
                    val deadline = timeSource.markNow() + HELLO_WAIT
                    val preface = ByteArray(8)
                    // The 8-byte preface is read raw, before any record is opened.
                    stream.readFully(socket, preface, 0, preface.size, deadline)
                    if (LaneRecords.prefaceLane(preface) != lane) throw LaneException("the preface named another lane")
                    stream.receiveHello(deadline)
                    socket.readTimeoutMillis = 0
                    // The server is closed before this side's hello goes out, so no further
                    // connection is accepted. The finally block closes it again, so close must
                    // tolerate being called twice.
                    server.close()
                    stream.sendHello()
                    return stream
                } catch (e: Exception) {
                    log("LinkLane: turned away ${socket.remote}: ${e.message}")
                    stream.close()
                }
            }
            // Reached only after MAX_CONNECTIONS connections have been turned away.
            throw LaneException("no connection to the lane held its keys")
        } finally {
            server.close()
        }
    }
}
