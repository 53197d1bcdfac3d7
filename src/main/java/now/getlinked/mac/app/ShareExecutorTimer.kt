/*
 * Implements the share timer port on top of the app's scheduled share executor.
 */
package now.getlinked.mac.app

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import now.getlinked.share.ports.ShareTimer

/**
 * Runs work after a delay on the share executor. `after` returns an undo that
 * cancels the scheduled work; if scheduling failed, the undo does nothing.
 */
internal class ShareExecutorTimer(
    private val app: MacApp,
) : ShareTimer {
    override fun after(
        delay: Duration,
        work: () -> Unit,
    ): () -> Unit {
        val due: ScheduledFuture<*>? =
            runCatching {
                // The delay is truncated to whole milliseconds, so anything under one millisecond
                // schedules at zero. Any exception from schedule is caught and leaves due null.
                app.shareExecutor.schedule(Runnable { work() }, delay.inWholeMilliseconds, TimeUnit.MILLISECONDS)
            }.getOrNull()
        // cancel(false) stops a run that has not started yet but does not interrupt work already
        // running.
        return { due?.cancel(false) }
    }
}
