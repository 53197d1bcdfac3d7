/*
 * Converts each emitted fingerprint set into a set of their string values.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.link.domain.Fingerprint

class MappedPeerSetCollector(private val downstream: FlowCollector<Set<String>>) : FlowCollector<Set<Fingerprint>> {
    override suspend fun emit(value: Set<Fingerprint>) {
        // The linked set keeps the source iteration order, and equal values collapse into one
        // entry.
        downstream.emit(value.mapTo(linkedSetOf(), Fingerprint::value))
    }
}
