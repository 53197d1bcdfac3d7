/*
 * Keeps the recent-device order in a state flow. Each use computes the next order from the domain
 * type, publishes it to observers, and then passes it to an overridable persist hook.
 */
package now.getlinked.recents.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import now.getlinked.recents.domain.RecentDevices
import now.getlinked.recents.ports.RecentDevicesStore

/**
 * The in-memory [RecentDevicesStore] — holds the order, notifies on change, and calls the
 * [saved] seam after each update for any adapter to persist through.
 */
open class MemoryRecentDevices(
    start: RecentDevices = RecentDevices.EMPTY,
    private val now: () -> Long,
) : RecentDevicesStore {

    private val state = MutableStateFlow(start)
    override val recents: StateFlow<RecentDevices> = state.asStateFlow()

    override fun used(id: String) {
        // The timestamp comes from the injected clock, so tests can supply fixed times.
        val next = state.value.used(id, now())
        state.value = next
        // The new order is persisted only after it is published. Reset never calls saved, so
        // orders swapped in that way are not written back.
        saved(next)
    }

    /** Swap in a different order without marking uses. */
    fun reset(to: RecentDevices = RecentDevices.EMPTY) { state.value = to }

    /** Persist hook — override to write [recents] somewhere durable. */
    protected open fun saved(recents: RecentDevices) {}
}
