/*
 * Races a work coroutine against a timer so that one completion callback fires once.
 */
package now.getlinked.push.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * Runs [work], calling [done] exactly once: when [work] completes or when
 * [limit] runs out, whichever comes first. On timeout [work] is cancelled.
 */
fun CoroutineScope.completingWithin(
    limit: Duration,
    done: () -> Unit,
    work: suspend () -> Unit,
): Job {
    // compareAndSet lets only the first finish call run done, even if the deadline and the
    // completion race.
    val finished = MutableStateFlow(false)
    fun finish() {
        if (finished.compareAndSet(expect = false, update = true)) done()
    }

    val working = launch { work() }
    val deadline = launch {
        delay(limit)
        finish()
        working.cancel()
    }
    // Runs however working ends, including the deadline's cancel, when finish is then a no-op.
    working.invokeOnCompletion {
        deadline.cancel()
        finish()
    }
    return working
}
