/*
 * Decides how many queued audio frames to discard so that playback delay stays bounded. drop
 * returns 0 until the queued play time exceeds lateMs, and then trims the queue to keep frames.
 */
package now.getlinked.remote.domain

import kotlin.math.max

/**
 * Keeps the audio schedule bounded.
 *
 * If the queued frames would play for more than [lateMs], drop queued frames until [keep]
 * periods remain.
 */
class SoundCatchUp(
    private val lateMs: Int = LATE_MS,
    private val keep: Int = KEEP,
) {
    /** Frames to discard before scheduling the incoming batch. */
    fun drop(queued: Int, frameMs: Double): Int = if (queued * frameMs <= lateMs) 0 else max(0, queued - keep)

    companion object {
        const val LATE_MS = 100
        const val KEEP = 2

        // At 48000 Hz a frame lasts about 21.33 ms, so five queued frames (about 107 ms) exceed
        // 100 ms and drop returns 3.
        fun frameMs(rate: Int): Double = 1_024_000.0 / rate
    }
}
