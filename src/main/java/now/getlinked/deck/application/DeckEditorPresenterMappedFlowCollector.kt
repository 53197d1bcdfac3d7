/*
 * Turns each emitted list of deck devices into its set of fingerprints before passing it
 * downstream.
 */
package now.getlinked.deck.application

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint

internal class DeckEditorPresenterMappedFlowCollector(
    private val downstream: FlowCollector<Set<Fingerprint>>,
) : FlowCollector<List<DeckDevice>> {
    override suspend fun emit(value: List<DeckDevice>) {
        // Duplicate fingerprints collapse into one entry, and an empty list emits an empty set.
        downstream.emit(value.map(DeckDevice::fingerprint).toSet())
    }
}
