/*
 * Converts a fingerprint-set flow into a string-set flow.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.link.domain.Fingerprint

/** Flow<Set<Fingerprint>> mapped to plain string ids. */
class MappedPeerSetFlow(private val source: Flow<Set<Fingerprint>>) : Flow<Set<String>> {
    /**
     * Each collect starts a new collection of source, with every emission wrapped and converted.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect(MappedPeerSetCollector(collector))
    }
}
