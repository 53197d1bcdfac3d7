/*
 * Keeps a state flow of devices that are within a grace window after they drop. Each drop adds the
 * device and starts a coroutine in the given scope that removes it once the window runs out. A
 * later drop of the same device cancels the earlier timer. Reconnecting or cancelling removes the
 * device early and stops its timer.
 */
package now.getlinked.account.application

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint

/**
 * The devices that just dropped and may come back on their own. A device stays in [devices] for
 * [within] after it dropped, or until it is connected again or cancelled.
 */
class ComingBack(
    private val scope: CoroutineScope,
    private val within: Duration = WITHIN,
) {
    private val mutable = MutableStateFlow<Set<Fingerprint>>(emptySet())
    val devices: StateFlow<Set<Fingerprint>> = mutable.asStateFlow()

    /**
     * Maps each dropped device to its pending timer job. Updating it atomically lets each swap
     * return the job it replaced, so that job can be cancelled.
     */
    private val timers = AtomicReference<Map<Fingerprint, Job>>(emptyMap())

    fun dropped(device: Fingerprint) {
        mutable.update { it + device }

        val timer = scope.launch {
            delay(within)
            mutable.update { it - device }
        }

        // A newer drop replaces the previous timer for the same device.
        timers.getAndUpdate { it + (device to timer) }[device]?.cancel()
    }

    /** Ends the grace window for [device] and stops its timer. */
    fun cancel(device: Fingerprint) = end(device)

    /** Ends the grace window for every dropped device that is connected again. */
    fun connected(now: Collection<Fingerprint>) {
        // Only devices still inside the window count; with window {A, B} and now [B, C], only B is
        // ended.
        val back = mutable.value intersect now.toSet()
        if (back.isEmpty()) return

        for (device in back) end(device)
    }

    private fun end(device: Fingerprint) {
        // Cancelling the timer stops it from removing the device later, which matters if the
        // device drops again before the old delay runs out.
        timers.getAndUpdate { it - device }[device]?.cancel()
        mutable.update { it - device }
    }

    companion object {
        val WITHIN = 30.seconds
    }
}
