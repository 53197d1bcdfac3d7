/*
 * Watches one received picture for freezes and frame-rate dips. Each displayed frame feeds a stall
 * watch, and at most once a second a decoder FPS reading is compared against the target on a dip
 * watch; LinkHealth supplies both watches for the stream. frame and end may run on different
 * threads, so the sampling baseline is an AtomicLong and only one caller claims each sampling
 * slot. end clears that baseline, so the first frame after a restart only re-seeds it.
 */
package now.getlinked.linkhealth.application

import java.util.concurrent.atomic.AtomicLong
import kotlin.time.TimeSource
import now.getlinked.linkhealth.domain.FpsDipWatch
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.linkhealth.domain.StallWatch

/**
 * The freeze watchdog one received picture keeps: a stall watch fed by displayed frames and an
 * FPS dip watch fed by periodic samples.
 */
class PictureHealth(
    stream: HealthStream,
    /** The platform decoder's rolling count, where there is one. Null sends no sample at all. */
    private val fps: (() -> Int?)? = null,
    private val target: () -> Int? = { null },
    private val route: () -> HealthRoute? = { null },
    time: TimeSource = TimeSource.Monotonic,
) {
    private val stall = LinkHealth.stallWatch(stream)
    private val dip = LinkHealth.fpsDipWatch(stream)

    private val origin = time.markNow()
    // Milliseconds since origin of the last sample, or NONE before the first frame or after end.
    private val sampledAt = AtomicLong(NONE)

    /**
     * One frame reached the screen. The FPS poll rides along at most once a second. Failures are
     * swallowed so the caller is never disturbed.
     */
    fun frame() {
        try {
            LinkHealth.frame(stall, route())
            sample()
        } catch (e: Exception) {
        }
    }

    /** The picture stopped: resets the sampling baseline and reports the stream as ended. */
    fun end() {
        try {
            sampledAt.set(NONE)
            LinkHealth.streamEnded(stall, dip, route())
        } catch (e: Exception) {
        }
    }

    /**
     * Reports the decoder's FPS against the target at most once every [SAMPLE_MS]. The first call
     * after start or [end] only sets the baseline.
     */
    private fun sample() {
        val read = fps ?: return
        val now = origin.elapsedNow().inWholeMilliseconds

        val last = sampledAt.get()
        if (last == NONE) {
            sampledAt.set(now)
            return
        }
        // When two frames race past the interval check, compareAndSet lets only one report. For
        // example, with a baseline of 1000, a frame at 1999 returns and a frame at 2000 claims the
        // slot.
        if (now - last < SAMPLE_MS || !sampledAt.compareAndSet(last, now)) return

        // A missing target or reading skips this sample, but the slot stays claimed, so the next
        // attempt waits another full interval.
        val aim = target() ?: return
        val seen = read() ?: return
        LinkHealth.fps(dip, seen, aim, route())
    }

    private companion object {
        const val NONE = Long.MIN_VALUE

        const val SAMPLE_MS = 1_000L
    }
}
