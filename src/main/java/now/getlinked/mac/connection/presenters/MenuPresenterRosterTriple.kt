package now.getlinked.mac.connection.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

/**
 * Groups the paired phones, the route pair and the per-fingerprint names.
 */
private val toRosterTriple: suspend (
    phones: Set<Fingerprint>,
    dicts: Pair<Map<String, LinkRoute>, Set<String>>,
    bygone: Map<Fingerprint, String>,
) -> Triple<Set<Fingerprint>, Pair<Map<String, LinkRoute>, Set<String>>, Map<Fingerprint, String>> =
    { phones, dicts, bygone ->
        Triple(phones, dicts, bygone)
    }
