/*
 * Runs one wake as a sync, an optional answer and serve, then a sleep, inside a time budget.
 * handle takes a mutex without waiting and runs each step through attempt, so a failing step
 * yields null instead of ending the wake. It always ends with the sleep, under its own reserve,
 * before releasing the mutex.
 */
package now.getlinked.push.application

import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.push.ports.WakeWork

/**
 * Orchestrates one wake inside its deadline.
 *
 * - the work runs under [deadline] minus [sleepReserve]; the reserve is kept
 *   for falling asleep;
 * - work that runs out of time ends the wake, it never blocks the sleep;
 * - the sleep is sent in every case, including a cancellation in flight;
 * - two wakes landing together never run the pipeline twice: a wake that
 *   finds one in progress does nothing;
 * - a step that throws is logged and the wake carries on.
 */
class WakeHandler(
    internal val work: WakeWork,
    private val deadline: Duration = DEADLINE,
    private val sleepReserve: Duration = 8.seconds,
    private val log: (String) -> Unit = {},
) {
    private val running = Mutex()

    /**
     * Runs the wake. Null when another wake was already in progress.
     */
    suspend fun handle(): WakeOutcome? {
        // tryLock does not suspend, so a second wake returns at once rather than queueing.
        if (!running.tryLock()) {
            log("Link: a wake came while one is under way: served by it")
            return null
        }
        var synced = false
        var answered = false
        var overran = false
        try {
            // With the defaults the work gets 25 minus 8, that is 17 seconds; every finishing path
            // yields true, so null means the budget ran out.
            val finished = withTimeoutOrNull(deadline - sleepReserve) {
                val waiting = attempt("sync") { work.syncSignals() }
                // False both when the sync threw and when it returned null.
                synced = waiting != null
                // Nothing waiting after the sync settles the wake.
                if (waiting != true) return@withTimeoutOrNull true
                answered = attempt("answer") { work.answerOneOffer() } == true
                // Serve runs only after an answer that returned true.
                if (answered) attempt("serve") { work.serve() }
                true
            }
            if (finished == null) {
                overran = true
                log("Link: a wake ran out of time (synced $synced, answered $answered)")
            }
        } finally {
            // Every exit path lands here: the end of the work, the
            // deadline, and a cancellation. A fresh context, because the
            // wake's own may already be cancelled.
            withContext(NonCancellable) {
                // A hung sleep is cut off after sleepReserve and cannot hold the mutex forever.
                withTimeoutOrNull(sleepReserve) { attempt("sleep") { work.sleep() } }
            }
            // Released only after the sleep, so a new wake cannot start while this one is still
            // falling asleep.
            running.unlock()
        }
        return WakeOutcome(synced, answered, overran)
    }

    /**
     * One step of the pipeline, behind the wall that keeps it from taking
     * the others with it: a failure is logged and yields null.
     *
     * A cancellation raised inside the step is absorbed the same way, unless
     * the wake itself has been cancelled: then it is not absorbed.
     */
    private suspend fun <T> attempt(step: String, block: suspend () -> T): T? = try {
        block()
    } catch (e: CancellationException) {
        // When the budget fires, the wake's context is cancelled, so this rethrows and the
        // deadline is not swallowed as a step failure.
        currentCoroutineContext().ensureActive()
        log("Link: a wake's $step was cancelled inside itself: ${e.message}")
        null
    } catch (e: Exception) {
        // Placed after the cancellation catch, since CancellationException is itself an Exception.
        log("Link: a wake's $step failed: ${e::class.simpleName}: ${e.message}")
        null
    }

    companion object {
        /** Default time budget of a whole wake. */
        val DEADLINE = 25.seconds
    }
}
