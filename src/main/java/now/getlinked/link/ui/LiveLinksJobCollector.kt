/*
 * Writes each emitted figure map straight into the owner's state, replacing the previous map
 * rather than merging into it.
 */
package now.getlinked.link.ui

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.link.domain.LiveLink

/** Applies each figure map into [LiveLinks]'s sampled state. */
internal class LiveLinksJobCollector(
    private val owner: LiveLinks,
) : FlowCollector<Map<String, LiveLink>> {
    override suspend fun emit(value: Map<String, LiveLink>) {
        owner.state.value = value
    }
}
