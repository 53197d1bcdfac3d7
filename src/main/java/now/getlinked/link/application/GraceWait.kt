/*
 * Suspends until the wake receipt completes, then WAKE_GRACE longer; it never finishes without a
 * wake.
 */
package now.getlinked.link.application

import kotlinx.coroutines.delay
import now.getlinked.link.ports.WakeWatch

/** The wake grace, owned as one lane: waits for the wake receipt, then for [WAKE_GRACE]. */
internal suspend fun graceWait(woken: WakeWatch) {
    woken.receipt.await()
    delay(WAKE_GRACE)
}
