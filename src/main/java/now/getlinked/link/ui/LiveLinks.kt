/*
 * Holds the newest map of link figures in Compose state, fed by a coroutine that collects the flow
 * until it is cancelled. Readers from `of` capture only the id and read state when called, so they
 * see later figures without resubscribing. `now` reads that same state once.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.mutableStateOf
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import now.getlinked.link.domain.LiveLink

/**
 * Collects link figures into state for the lifetime of [scope]. [of] hands out a
 * reader per id that only looks at the latest figures.
 */
class LiveLinks(
    scope: CoroutineScope,
    figures: Flow<Map<String, LiveLink>>,
) {
    /**
     * Replaced whole on each emission by the collector. It starts empty, so every read returns
     * null until the first map arrives.
     */
    internal val state = mutableStateOf<Map<String, LiveLink>>(emptyMap<String, LiveLink>())

    // A grow-only memo from id to reader. `of` may be called concurrently, so it
    // memoizes with a compare-and-swap on an immutable snapshot: the first caller's
    // reader wins and every racer gets the same one.
    private val readers = AtomicReference<Map<String, () -> LiveLink?>>(emptyMap())

    /**
     * Launched at construction. Cancelling it stops updates and leaves the last map in place.
     */
    val job: Job = scope.launch {
        figures.collect(LiveLinksJobCollector(this@LiveLinks))
    }

    /**
     * A reader of the link figure for [id], returning null when nothing has been
     * sampled. The same reader is returned for the same id.
     */
    fun of(id: String): () -> LiveLink? {
        // Built before the loop; if another caller has already stored a reader for this id, this
        // one is thrown away.
        val fresh: () -> LiveLink? = { state.value[id] }
        while (true) {
            val held = readers.get()
            held[id]?.let { return it } // already memoized — the one reader, reused
            // If the snapshot changed since it was read, the swap fails and the loop retries
            // against the newer map.
            if (readers.compareAndSet(held, held + (id to fresh))) return fresh
        }
    }

    /**
     * The link figure for [id] right now, a direct read of the sampled state.
     */
    fun now(id: String): LiveLink? = state.value[id]
}

/** A reader that never has a live link. */
val noLive: () -> LiveLink? = { null }
