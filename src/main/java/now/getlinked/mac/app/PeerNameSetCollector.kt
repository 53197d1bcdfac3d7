/*
 * Reduces each map keyed by fingerprint to the set of its keys' unwrapped String values and emits
 * that set downstream. The map's values are ignored.
 */
package now.getlinked.mac.app

import java.util.LinkedHashSet

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint

/** [PeerNameSetFlow]'s downstream collector: emits the set of the map's fingerprints. */
@Suppress("FunctionName")
class PeerNameSetCollector<T>(
    private val `$downstream`: FlowCollector<Set<String>>,
) : FlowCollector<Map<Fingerprint, *>> {
    override suspend fun emit(value: Map<Fingerprint, *>) {
        val peers = value
        // A new LinkedHashSet is built for each map and keeps the map's key order. An empty map
        // emits an empty set.
        val destination = LinkedHashSet<String>()
        for (item in peers.keys) destination.add(item.value)
        val names = destination
        `$downstream`.emit(names)
    }
}
