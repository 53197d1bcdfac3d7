/*
 * Sleeps for the given time, then, only if the wake receipt has already completed, also suspends
 * until grace completes before returning false, so a recent wake delays the result.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import now.getlinked.link.ports.WakeWatch

/**
 * Waits for [wait] and returns false; if the device has woken by then, [grace] is awaited first.
 */
internal suspend fun waitUntilUpEnds(wait: Duration, woken: WakeWatch, grace: Deferred<Unit>): Boolean {
    delay(wait)
    // After a wake, let the grace period run out before ending.
    return if (woken.receipt.isCompleted) {
        grace.await()
        false
    } else {
        false
    }
}
