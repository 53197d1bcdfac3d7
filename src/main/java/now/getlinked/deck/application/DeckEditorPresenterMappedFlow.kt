/*
 * Exposes a flow of device lists as a flow of fingerprint sets, converting each list as it
 * arrives.
 */
package now.getlinked.deck.application

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint

internal class DeckEditorPresenterMappedFlow(
    private val upstream: Flow<List<DeckDevice>>,
) : Flow<Set<Fingerprint>> {
    override suspend fun collect(collector: FlowCollector<Set<Fingerprint>>) {
        // Each collect starts a fresh upstream collection, wrapping the caller's collector, so
        // work happens only while collected.
        upstream.collect(DeckEditorPresenterMappedFlowCollector(collector))
    }
}
