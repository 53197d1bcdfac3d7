package now.getlinked.mac.connection.presenters

import now.getlinked.link.domain.LinkRoute

/** Pairs the routes with their key set. */
private val pairRoutes: suspend (
    Map<String, LinkRoute>,
    Set<String>,
) -> Pair<Map<String, LinkRoute>, Set<String>> = { routes, keys -> routes to keys }
