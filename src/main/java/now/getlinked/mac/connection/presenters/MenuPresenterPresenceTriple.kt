package now.getlinked.mac.connection.presenters

import now.getlinked.presence.domain.Seen

/** Groups the presence map with both set pairs. */
private val toPresenceTriple: suspend (
    phones: Map<String, Seen>,
    sets: Pair<Set<String>, Set<String>>,
    iff: Pair<Set<String>, Set<String>>,
) -> Triple<Map<String, Seen>, Pair<Set<String>, Set<String>>, Pair<Set<String>, Set<String>>> =
    { phones, sets, iff ->
        Triple(phones, sets, iff)
    }
