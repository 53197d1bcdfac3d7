/*
 * Decides on each tick which recovery step a camera stream needs: nothing, a decoder restart, a
 * new ask, or a retry to start it. Callers report frames through frame and decoder failures
 * through decoderFailed. They then call tick with the time in milliseconds, whether apps use the
 * camera, and its state. Quiet time counts from the last frame, and attempts with nextAskAt space
 * repeated asks and retries along the backoff list.
 */
package now.getlinked.camera.application

import kotlin.math.max
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class WebcamWatchdog(
    private val gap: Duration = GAP,
    private val restartAfter: Duration = RESTART_AFTER,
    private val backoff: List<Duration> = BACKOFF,
) {
    enum class Camera { Live, Asked, NotRunning }

    private var lastFrame = 0L
    private var since = 0L
    private var camera = Camera.NotRunning
    private var decoderRestarted = false
    private var decoderDead = false
    private var attempts = 0
    private var nextAskAt = 0L

    /**
     * A frame proves the stream works, so the decoder may be restarted again and backoff starts
     * over at its first step.
     */
    fun frame(now: Long) {
        lastFrame = now
        decoderRestarted = false
        attempts = 0
    }

    /** Marks the decoder dead; the next live tick restarts it without asking first. */
    fun decoderFailed() { decoderDead = true }

    sealed interface Step {
        data object None : Step
        data class RestartDecoder(val quietMillis: Long) : Step
        data class AskAgain(val attempt: Int, val quietMillis: Long) : Step
        data class Retry(val attempt: Int) : Step
    }

    fun tick(now: Long, appsUsing: Boolean, state: Camera): Step {
        if (state != camera) {
            camera = state
            since = now
            // Entering Live counts quiet time from now, giving the camera a full gap before any
            // recovery; max keeps a newer frame time.
            if (state == Camera.Live) lastFrame = max(lastFrame, now)
        }
        if (!appsUsing) {
            // Settle. The next stream re-earns its grace.
            attempts = 0
            decoderRestarted = false
            decoderDead = false
            nextAskAt = 0L
            return Step.None
        }
        return when (state) {
            Camera.Live -> live(now)
            Camera.Asked -> {
                // Still only asked after this long: ask again.
                if (now - since >= restartAfter.inWholeMilliseconds) ask(now, now - since) else Step.None
            }
            Camera.NotRunning -> {
                // Retries wait for both the gap since the state changed and the backoff slot: with
                // defaults, the first comes after 3s, then 10s, 30s and 60s apart.
                if (now - since >= gap.inWholeMilliseconds && now >= nextAskAt) {
                    attempts++
                    nextAskAt = now + backoffAt(attempts).inWholeMilliseconds
                    Step.Retry(attempts)
                } else Step.None
            }
        }
    }

    private fun live(now: Long): Step {
        val quiet = now - lastFrame
        return when {
            decoderDead -> {
                decoderDead = false
                decoderRestarted = true
                Step.RestartDecoder(quiet)
            }
            quiet < gap.inWholeMilliseconds -> Step.None
            // Cheapest first: restart the decoder once before asking.
            !decoderRestarted && attempts == 0 -> {
                decoderRestarted = true
                Step.RestartDecoder(quiet)
            }
            quiet >= restartAfter.inWholeMilliseconds -> ask(now, quiet)
            else -> Step.None
        }
    }

    private fun ask(now: Long, quiet: Long): Step {
        // First ask goes at once. Re-asks wait their slot, so ticking more often never hammers the phone.
        if (attempts > 0 && now < nextAskAt) return Step.None
        attempts++
        nextAskAt = now + backoffAt(attempts).inWholeMilliseconds
        return Step.AskAgain(attempts, quiet)
    }

    /**
     * Attempt n uses entry n-1, clamped to the last entry: attempt 1 waits 10s and attempt 5 waits
     * 60s.
     */
    private fun backoffAt(attempt: Int): Duration = backoff[(attempt - 1).coerceAtMost(backoff.size - 1)]

    companion object {
        val GAP: Duration = 3.toDuration(DurationUnit.SECONDS)
        val RESTART_AFTER: Duration = 6.toDuration(DurationUnit.SECONDS)
        val BACKOFF: List<Duration> = listOf(
            10.toDuration(DurationUnit.SECONDS),
            30.toDuration(DurationUnit.SECONDS),
            60.toDuration(DurationUnit.SECONDS),
        )
    }
}
