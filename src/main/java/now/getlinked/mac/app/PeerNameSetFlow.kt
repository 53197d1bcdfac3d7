/*
 * A cold flow that pairs with PeerNameSetCollector. Each collect wraps the collector and collects
 * the upstream through it, so every upstream map yields one set of fingerprint strings. For
 * example, a map with keys A and B emits {A, B}.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint

/**
 * Maps each peer map of the upstream flow to the set of its keys' fingerprints.
 */
@Suppress("FunctionName")
class PeerNameSetFlow(
    private val `$upstream`: Flow<Map<Fingerprint, *>>,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        val peerNameSetFlow = this@PeerNameSetFlow
        val peerNameSetCollector = PeerNameSetCollector<Fingerprint?>(collector)
        val flow = peerNameSetFlow.`$upstream`
        flow.collect(peerNameSetCollector)
    }
}
