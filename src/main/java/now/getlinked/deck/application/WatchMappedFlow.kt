/*
 * Wraps a JSON flow as a flow of libraries; no element is opened until collect is called.
 */
package now.getlinked.deck.application

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.JsonElement

import now.getlinked.deck.domain.DeckLibrary

/** A [Flow] of [DeckLibrary] opened from each [JsonElement] of [flow]. */
class WatchMappedFlow(
    private val flow: Flow<JsonElement>,
    private val repository: DeckRepository,
    private val mac: String,
) : Flow<DeckLibrary> {
    /**
     * Each collect call runs the source flow's collect again, with a fresh mapping collector bound
     * to the same repository and mac.
     */
    override suspend fun collect(collector: FlowCollector<DeckLibrary>) = flow.collect(WatchMappedCollector(collector, repository, mac))
}
