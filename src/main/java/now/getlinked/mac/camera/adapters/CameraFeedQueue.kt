/*
 * Passes Annex B pieces from a producer calling offer to a consumer blocked in take, with one lock
 * and one condition shared by both sides. Offer counts a frame for each piece that starts a unit
 * and keeps a running byte total. When a limit would be passed, offer flushes the queue and
 * decides whether deltas must be refused until a key frame arrives. Requests for a key frame go to
 * onBehind after the lock is released. After close, later offers return false and take returns
 * null.
 */
package now.getlinked.mac.camera.adapters

import java.util.concurrent.locks.ReentrantLock
import kotlin.collections.ArrayDeque
import kotlin.concurrent.withLock
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import now.getlinked.display.domain.AnnexB

/**
 * A bounded queue of Annex B pieces between the camera feed and whatever takes them.
 *
 * It holds at most [maxFrames] frames and [maxBytes] bytes. When a new piece would go over either
 * limit, everything waiting is dropped except the last parameter sets. If the piece that overflowed
 * is not a key frame, pieces are then refused until a key frame arrives, and [onBehind] is asked
 * for one, at most once every [ASK_AGAIN_MS] while still waiting.
 */
@Suppress("TooManyFunctions")
class CameraFeedQueue(
    private val maxFrames: Int = MAX_FRAMES,
    private val maxBytes: Int = MAX_BYTES,
    private val timeSource: TimeSource = TimeSource.Monotonic,
    /** Called outside the lock when the queue has fallen behind and needs a key frame. */
    private val onBehind: () -> Unit = {},
) {
    companion object {
        /** The least time between two asks for a key frame while still waiting for one. */
        const val ASK_AGAIN_MS = 1_000L

        /** How many frames may wait before the queue counts as behind. */
        const val MAX_FRAMES = 6

        /** How many bytes may wait before the queue counts as behind. */
        const val MAX_BYTES = 2_097_152 // 2 MiB
    }

    // Guards every mutable field below. Take waits on arrived, and offer and close signal it.
    private val lock = ReentrantLock()
    private val arrived = lock.newCondition()
    private val waiting = ArrayDeque<ByteArray>()
    // Counts only pieces that start a unit, so continuation pieces add bytes but not frames.
    private var frames = 0
    private var bytes = 0
    private var closed = false

    /** Set after a drop that was not at a key frame: pieces are refused until a key frame comes. */
    private var waitingForKey = false

    /** When a key frame was last asked for; cleared by every drop. */
    private var askedAt: TimeMark? = null

    /** The last piece that started with parameter sets, put back at the head after a drop. */
    private var parameters: ByteArray? = null

    /** How many times the queue has been flushed because it fell behind. */
    var drops: Int = 0
        private set

    /** Pieces refused while waiting for a key frame since the last drop. */
    var refused: Int = 0
        private set

    /** Flushes what is waiting, keeping only the last parameter sets. */
    private fun drop() {
        drops++
        refused = 0
        waiting.clear()
        frames = 0
        bytes = 0
        // Putting the parameter sets back at the head lets a decoder still read the key frame that
        // follows. They count as one frame of their own size.
        parameters?.let {
            waiting.addLast(it)
            frames = 1
            bytes = it.size
        }
        // Clearing the mark makes the first askAgain after this drop go out at once.
        askedAt = null
    }

    /**
     * Whether a key frame should be asked for now. The first ask after a drop always goes; later
     * ones only once [ASK_AGAIN_MS] has passed since the last.
     */
    private fun askAgain(first: Boolean = false): Boolean {
        val at = askedAt
        // Example: after an ask at 0 ms, a refused delta at 400 ms gets false. One at 1,100 ms
        // asks again and restarts the mark.
        if (!first && at != null && at.elapsedNow() < ASK_AGAIN_MS.milliseconds) {
            return false
        }
        askedAt = timeSource.markNow()
        return true
    }

    /** How many pieces are waiting. */
    val size: Int get() = lock.withLock { waiting.size }

    /** Queues [piece]; returns whether it was taken in. */
    fun offer(piece: ByteArray): Boolean {
        var ask = false
        val accepted = lock.withLock {
            // This return leaves offer itself, skipping the onBehind step. Ask is still false at
            // this point.
            if (closed || piece.isEmpty()) return false

            val key = AnnexB.startsKeyFrame(piece)
            val starts = AnnexB.startsUnit(piece)

            if (waitingForKey) {
                if (!key) {
                    // Deltas are useless until a key frame arrives.
                    refused++
                    ask = askAgain()
                    return@withLock false
                }
                waitingForKey = false
            } else if (starts && frames >= maxFrames || bytes + piece.size > maxBytes) {
                drop()
                // A key frame survives the flush and starts the queue afresh. Any other piece
                // would depend on what was just thrown away.
                if (!key) {
                    waitingForKey = true
                    ask = askAgain(first = true)
                    return@withLock false
                }
            }

            if (AnnexB.startsParameterSets(piece)) parameters = piece
            if (starts) frames += 1
            bytes += piece.size
            waiting.addLast(piece)
            arrived.signalAll()
            true
        }
        // The callback runs after withLock has returned, so the lock is never held while it runs.
        if (ask) {
            onBehind()
        }
        return accepted
    }

    /** Waits for the next piece; returns null once the queue is closed. */
    fun take(): ByteArray? {
        lock.withLock {
            while (waiting.isEmpty() && !closed) {
                arrived.await()
            }
            // Close wins over any leftovers, and close empties the queue anyway.
            if (closed) return null
            val piece = waiting.removeFirst()
            bytes -= piece.size
            // Mirrors offer's counting, so frames and bytes always match what is still queued.
            if (AnnexB.startsUnit(piece)) frames -= 1
            return piece
        }
    }

    // Wakes every blocked take so that it returns null. Parameters and waitingForKey are left as
    // they are, since no later offer is taken in.
    fun close() {
        lock.withLock {
            closed = true
            waiting.clear()
            frames = 0
            bytes = 0
            arrived.signalAll()
        }
    }
}
