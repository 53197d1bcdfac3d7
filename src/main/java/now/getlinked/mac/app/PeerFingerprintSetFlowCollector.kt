/*
 * Converts each peer list into a fingerprint set and forwards it downstream.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

/**
 * Projects the live peer list to its fingerprint set.
 */
internal class PeerFingerprintSetFlowCollector(
    private val collector: FlowCollector<Set<Fingerprint>>,
) : FlowCollector<List<LinkPeer>> {
    override suspend fun emit(value: List<LinkPeer>) {
        // A fresh set is filled each time, so repeated fingerprints appear once and an empty list
        // yields an empty set.
        collector.emit(value.mapTo(mutableSetOf(), LinkPeer::fingerprint))
    }
}
