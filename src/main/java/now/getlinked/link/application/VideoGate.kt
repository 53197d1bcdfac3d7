/*
 * Decides whether a video slot can take another frame, going by how many frames are waiting. It
 * also adds up how long the producer went without room. Hold bookkeeping uses atomics, so room and
 * takeHeldMs may be called from different threads. holdForRoom polls a room check until it passes
 * or the sleep budget runs out.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicLong

/**
 * Frame budget for one video slot: tells whether the slot has room and keeps count of how long
 * the producer was held without it.
 */
class VideoGate(
    private val waiting: () -> Int,
    private val nowMs: () -> Long,
) {
    // When the running hold began, or [NOT_HELD].
    private val heldFrom = AtomicLong(NOT_HELD)
    // Finished hold time not yet taken.
    private val held = AtomicLong(0)

    /** True while fewer than [ROOM_BELOW] frames are waiting; also tracks time spent without room. */
    fun room(): Boolean {
        // For example, 0 or 1 waiting frames means room, and 2 or more means none.
        val room = waiting() < ROOM_BELOW
        if (!room) {
            // The compare-and-set keeps the earliest start, so repeated calls during one hold
            // don't move it.
            heldFrom.compareAndSet(NOT_HELD, nowMs())
        } else {
            val from = heldFrom.getAndSet(NOT_HELD)
            // A hold that began at 1000 and ends at 1030 adds 30.
            if (from != NOT_HELD) held.addAndGet(nowMs() - from)
        }
        return room
    }

    /**
     * Returns and resets the time held without room, including the part of a hold still running.
     */
    fun takeHeldMs(): Long {
        val now = nowMs()
        val from = heldFrom.get()
        // Moves the start to now, so the part counted here is not counted again when the hold
        // ends. If heldFrom changed in between, nothing is counted as ongoing.
        val ongoing = if (from != NOT_HELD && heldFrom.compareAndSet(from, now)) now - from else 0L
        return held.getAndSet(0) + ongoing
    }

    companion object {
        const val ROOM_BELOW = 2

        const val HOLD_LIMIT_MS = 500L
        const val POLL_MS = 2L

        // Marks [heldFrom] while no hold is running.
        private const val NOT_HELD = -1L

        /**
         * Polls [room] every [POLL_MS] until it is true, giving up after [HOLD_LIMIT_MS] of sleep.
         */
        fun holdForRoom(room: () -> Boolean, sleep: (Long) -> Unit): Boolean {
            var slept = 0L
            while (!room()) {
                // The check comes before each sleep, so room is tried 251 times: 250 sleeps of 2
                // ms, then one last try before giving up.
                if (slept >= HOLD_LIMIT_MS) return false
                sleep(POLL_MS)
                slept += POLL_MS
            }
            return true
        }
    }
}
