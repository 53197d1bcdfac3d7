package now.getlinked.mac.connection.presenters

/**
 * Pairs the enabled and walked sets.
 */
private val pairSets: suspend (
    enabled: Set<String>,
    walked: Set<String>,
) -> Pair<Set<String>, Set<String>> = { enabled, walked ->
    enabled to walked
}
