/*
 * Adapts a downstream library collector so it can receive raw JSON, converting each element before
 * forwarding it.
 */
package now.getlinked.deck.application

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.JsonElement
import now.getlinked.link.domain.Fingerprint

import now.getlinked.deck.domain.DeckLibrary

/**
 * Maps each [JsonElement] to a [DeckLibrary] through [DeckRepository.open] and emits it to [collector].
 */
class WatchMappedCollector(
    private val collector: FlowCollector<DeckLibrary>,
    private val repository: DeckRepository,
    private val mac: String,
) : FlowCollector<JsonElement> {
    /**
     * Elements are opened and emitted one at a time, in order; an exception from open propagates
     * out of the upstream collect call.
     */
    override suspend fun emit(value: JsonElement) = collector.emit(repository.open(Fingerprint(mac), value))
}
