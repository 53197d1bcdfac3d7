/*
 * Wraps a peer-list flow as a cold flow of fingerprint sets for downstream collectors.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

internal class PeerFingerprintsFlow(
    private val flow: Flow<List<LinkPeer>>,
) : Flow<Set<Fingerprint>> {
    override suspend fun collect(collector: FlowCollector<Set<Fingerprint>>) {
        // Nothing runs upstream until someone collects, and each collection subscribes once.
        flow.collect(PeerFingerprintsFlowCollector(collector))
    }
}
