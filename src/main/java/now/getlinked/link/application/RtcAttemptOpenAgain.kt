/*
 * Suspends until the wake watch's receipt completes, then restarts the same attempt through again.
 */
package now.getlinked.link.application

import now.getlinked.link.ports.WakeWatch

/**
 * Waits until the wake receipt of [woken] completes, then starts the attempt again.
 */
internal suspend fun RtcAttempt.openAgain(woken: WakeWatch) {
    woken.receipt.await()
    again()
}
