/*
 * Re-keys each incoming map from Fingerprint to the fingerprint's unwrapped String, keeps every
 * value as it is, and emits the new map downstream. This lets consumers look entries up by plain
 * strings.
 */
package now.getlinked.mac.app

import java.util.LinkedHashMap

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.link.domain.Fingerprint

/** Downstream collector that re-keys each map by its fingerprints and emits it. */
@Suppress("FunctionName")
class PeerNameMapCollector<T>(
    private val `$downstream`: FlowCollector<Map<String, *>>,
) : FlowCollector<Map<Fingerprint, *>> {
    override suspend fun emit(value: Map<Fingerprint, *>) {
        val all = value
        // A new LinkedHashMap is built for each emission and keeps the source map's order. Null
        // values are copied as null, and an empty map is emitted as an empty map.
        val destination = LinkedHashMap<String, Any?>()
        for (entry in all.entries) {
            val name = entry.key.value
            val presenter = entry.value
            destination[name] = presenter
        }
        val named = destination
        `$downstream`.emit(named)
    }
}
