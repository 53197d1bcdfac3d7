/*
 * Adapts a fingerprint-set collector to receive peer lists, emitting one set per incoming list.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

/**
 * Projects a peer snapshot to its fingerprint set.
 */
internal class PeerFingerprintsFlowCollector(
    private val collector: FlowCollector<Set<Fingerprint>>,
) : FlowCollector<List<LinkPeer>> {
    override suspend fun emit(value: List<LinkPeer>) {
        // Peers sharing a fingerprint collapse, so [a, b, a] emits {a, b}.
        collector.emit(value.map(LinkPeer::fingerprint).toSet())
    }
}
