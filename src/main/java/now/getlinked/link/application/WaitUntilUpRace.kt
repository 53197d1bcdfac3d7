/*
 * Races the attempt's readiness against an expiry lane, returning true only if readiness completes
 * first.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.selects.select
import now.getlinked.link.ports.WakeWatch

/**
 * The race itself: our own connection resolving against the expiry lane. Once the race is
 * decided, the remaining lanes are cancelled through our own scope.
 */
internal suspend fun CoroutineScope.waitUntilUpRace(
    woken: WakeWatch,
    wait: Duration,
    attempt: RtcAttempt,
): Boolean {
    val grace = async { graceWait(woken) }
    // The expiry lane: the wait itself, stretched by the wake grace once a wake has come in.
    val ends = async {
        delay(wait)
        // A wake before the deadline moves expiry to WAKE_GRACE after that wake: wait 10 s, wake
        // at 4 s, expiry at 19 s.
        if (woken.receipt.isCompleted) grace.await()
    }

    // Cancelling children afterwards stops the unfinished lanes, so the enclosing scope need not
    // wait for them.
    return select {
        attempt.ready.onAwait { true }
        ends.onAwait { false }
    }.also { coroutineContext.cancelChildren() }
}
