/*
 * Pairs the string-keyed route map with the set of ambiguous keys, passing both through unchanged.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.LinkRoute

internal object RoutesAndMending {

    suspend operator fun invoke(
        routes: Map<String, LinkRoute>,
        ambiguous: Set<String>
    ): Pair<Map<String, LinkRoute>, Set<String>> = Pair(
        routes,
        ambiguous
    )
}
