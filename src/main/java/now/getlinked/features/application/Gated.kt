/*
 * Wraps a StateFlow so that the filter runs on every read and during collection, producing its
 * value fresh each time rather than storing it.
 */
package now.getlinked.features.application

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * What [live] shows, passed through [cut], recomputed whenever [live] or [changes] moves.
 */
internal class Gated<T>(
    private val live: StateFlow<T>,
    private val changes: StateFlow<*>,
    private val cut: (T) -> T,
) : StateFlow<T> {
    override val value: T get() = cut(live.value)
    override val replayCache: List<T> get() = listOf(value)

    override suspend fun collect(collector: FlowCollector<T>): Nothing {
        // distinctUntilChanged drops recomputed values equal to the previous one, so a changes
        // tick that alters nothing reaches no collector.
        combine(live, changes) { all, _ -> cut(all) }.distinctUntilChanged().collect(collector)
        error("a StateFlow never completes")
    }
}
