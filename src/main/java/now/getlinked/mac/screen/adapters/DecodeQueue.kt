/*
 * Buffers H.264 units between a producer calling offer and a decoder blocking in take, all under
 * one lock. Only frames count toward capacity; parameter sets and continuation pieces are held
 * without counting. Until a key frame is seen, and again after an overflow or restart, non-key
 * frames are refused and counted in dropped. A unit of 1,048,575 bytes or more is treated as
 * split, and the unit after it is appended or ignored depending on whether its head was queued.
 * close wakes any waiting take, which then returns null.
 */
package now.getlinked.mac.screen.adapters

import java.util.ArrayDeque
import now.getlinked.mac.screen.ports.H264Units

/**
 * Holds incoming H.264 units until the decoder takes them, bounded to
 * [capacity] frames.
 *
 * Frames that cannot be decoded are refused rather than queued: after the
 * queue overflows or is restarted, everything up to the next key frame is
 * refused. Parameter sets are kept when waiting frames are dropped, since the
 * next key frame needs them.
 */
class DecodeQueue(
    private val capacity: Int = MAX_FRAMES,
) {
    /**
     * Monitor used for both synchronized and wait/notifyAll.
     */
    private val lock = Object()
    private val entries = ArrayDeque<Entry>()
    /**
     * Counts only frame entries; push raises it, and take and dropWaiting lower it.
     */
    private var frames = 0
    /**
     * Starts true, so frames arriving before the first key frame are refused.
     */
    private var waitingForKey = true
    private var closed = false
    /**
     * Whether the last unit was large enough to be continued by the next one.
     */
    private var inPieces = false
    /**
     * Whether the current unit's head was queued, which decides the fate of its continuation.
     */
    private var piecesQueued = false

    /** Frames discarded so far. */
    var dropped = 0
        private set

    enum class Offered {
        /** Queued. */
        Queued,

        /** A key frame was queued after the full queue's waiting frames were discarded. */
        Replaced,

        /** Refused, because no key frame has arrived to build it on. */
        Refused,

        /** The queue was full; its waiting frames were discarded and a key frame is awaited. */
        Overflowed,

        /** Not queued: the queue is closed, or this continues a unit that was not queued. */
        Ignored,
    }

    /**
     * Queues a unit if it can be decoded. When [capacity] frames are already
     * waiting they are all discarded: a key frame is queued after them, any
     * other frame is dropped and a key frame is awaited.
     */
    fun offer(bytes: ByteArray): Offered = synchronized(lock) {
        if (closed) return Offered.Ignored

        // A unit this large is continued by the next one, which is queued
        // only if its head was.
        val continuing = inPieces
        // continuing was captured first, so a large continuation carries the split on. For
        // example, a 2,000,000-byte head is queued, and a following 500,000-byte piece is appended
        // and ends the split.
        inPieces = bytes.size >= 1_048_575
        if (continuing) {
            if (!piecesQueued) return Offered.Ignored
            // Pushed as a non-frame, so a piece never counts toward capacity. dropWaiting still
            // discards it.
            push(bytes, frame = false, parameters = false)
            return Offered.Queued
        }

        when (H264Units.kind(bytes)) {
            // Not a frame; kept for the key frame that follows it.
            H264Units.Kind.Parameters -> {
                push(bytes, frame = false, parameters = true)
                // Lets a split parameter set's tail be kept.
                piecesQueued = true
                return Offered.Queued
            }
            // A key frame needs nothing before it, so waiting frames can go.
            H264Units.Kind.Key -> {
                // With capacity 6 and 6 frames waiting, the 6 are dropped (dropped += 6),
                // parameter sets stay, the key frame is queued with frames = 1, and Replaced is
                // returned.
                val full = frames >= capacity
                if (full) {
                    dropWaiting()
                }
                waitingForKey = false
                piecesQueued = true
                push(bytes, frame = true, parameters = false)
                return if (full) Offered.Replaced else Offered.Queued
            }
            else -> piecesQueued = false
        }

        // piecesQueued is already false here, so the continuation of a refused unit is Ignored.
        if (waitingForKey) {
            dropped += 1
            return Offered.Refused
        }

        // A full queue is emptied, and frames are refused until a key frame
        // arrives.
        if (frames >= capacity) {
            // With 6 waiting, a seventh non-key frame raises dropped by 7: the six waiting frames
            // plus itself.
            dropWaiting()
            dropped += 1
            waitingForKey = true
            return Offered.Overflowed
        }

        piecesQueued = true
        push(bytes, frame = true, parameters = false)
        Offered.Queued
    }

    /** Frames held but not yet taken. */
    val waiting: Int
        get() = synchronized(lock) { frames }

    /** Whether frames are refused until a key frame arrives. */
    val needsKey: Boolean
        get() = synchronized(lock) { waitingForKey }

    /**
     * Drops the waiting frames, keeping parameter sets, and waits for a key
     * frame to build on.
     */
    fun restart() = synchronized(lock) {
        dropWaiting()
        waitingForKey = true
        // What follows is a new unit, not the tail of the last one.
        inPieces = false
    }

    // Parameter sets stay queued for the next key frame.
    private fun dropWaiting() {
        // Only frames are counted; discarded continuation pieces are not.
        dropped += frames
        val kept = entries.filter { it.parameters }
        entries.clear()
        entries.addAll(kept)
        frames = 0
    }

    /**
     * Yields the oldest waiting unit, or null if none arrives within [waitMs]
     * or the queue is closed.
     */
    fun take(waitMs: Long): ByteArray? = synchronized(lock) {
        // With waitMs 0 the deadline has already passed, so take returns the head at once, or null
        // if there is none.
        val deadline = System.nanoTime() + waitMs * 1_000_000
        while (entries.isEmpty() && !closed) {
            // Truncates to whole milliseconds. A remainder under 1 ms becomes 0 and ends the loop,
            // instead of calling wait(0), which waits with no limit.
            val left = (deadline - System.nanoTime()) / 1_000_000
            if (left <= 0) break
            // The loop re-checks after every wakeup, whether spurious or from notifyAll.
            lock.wait(left)
        }
        val next = entries.pollFirst() ?: return@synchronized null
        // Parameter sets and pieces leave without touching the frame count.
        if (next.frame) frames -= 1
        next.bytes
    }

    fun close() = synchronized(lock) {
        closed = true
        entries.clear()
        frames = 0
        // Wakes blocked take calls; they find the queue empty and closed, and return null.
        lock.notifyAll()
    }

    private fun push(bytes: ByteArray, frame: Boolean, parameters: Boolean) {
        entries.addLast(Entry(bytes, frame, parameters))
        if (frame) frames += 1
        // Wakes a take blocked on an empty queue.
        lock.notifyAll()
    }

    private class Entry(val bytes: ByteArray, val frame: Boolean, val parameters: Boolean)

    companion object {
        /** Default number of frames the queue holds. */
        const val MAX_FRAMES = 6
    }
}
