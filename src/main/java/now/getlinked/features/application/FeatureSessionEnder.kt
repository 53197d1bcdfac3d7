/*
 * Once start is called, collects the ended stream in the given scope and asks the session port to
 * end each reported device feature. Only ends that return true are re-announced on turnedOff, so
 * listeners hear only of sessions that were actually closed. Nothing is collected before start,
 * and cancelling the scope stops the collector.
 */
package now.getlinked.features.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import now.getlinked.features.ports.FeatureSessions

/**
 * When [ended] says a feature went away, marks that feature's session over.
 */
class FeatureSessionEnder(
    private val ended: Flow<FeatureEnded>,
    private val sessions: FeatureSessions,
    private val scope: CoroutineScope,
) {
    /**
     * With no subscriber, an emit is dropped at once. With a slow subscriber, up to 16 items wait
     * before emit suspends, which pauses the collector.
     */
    private val mutableTurnedOff = MutableSharedFlow<FeatureEnded>(
        replay = 0, extraBufferCapacity = 16,
    )

    /**
     * Every feature whose session this turned off.
     */
    val turnedOff: SharedFlow<FeatureEnded> = mutableTurnedOff.asSharedFlow()
    private var running: Job? = null

    fun start() {
        val running = this.running
        // A second call while collecting is ignored. Once the job has ended, a call launches a new
        // one.
        if (running != null && running.isActive) return
        this.running = scope.launch {
            ended.collect { gone ->
                // A failure to end the session counts as not stopped and must not stop the collector.
                val stopped = runCatching { sessions.end(gone.device, gone.feature) }.getOrDefault(false)
                if (stopped) mutableTurnedOff.emit(gone)
            }
        }
    }
}
