/*
 * Exposes the live peer list as a cold flow of fingerprint sets.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer

internal class PeerFingerprintSetFlow(
    private val flow: Flow<List<LinkPeer>>,
) : Flow<Set<Fingerprint>> {
    override suspend fun collect(collector: FlowCollector<Set<Fingerprint>>) {
        // Each collection wraps the downstream collector and subscribes upstream once.
        flow.collect(PeerFingerprintSetFlowCollector(collector))
    }
}
