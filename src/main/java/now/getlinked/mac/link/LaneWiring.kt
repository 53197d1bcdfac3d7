/*
 * Builds lane debug settings from string properties: flags count as true only for "1", and an
 * absent or out-of-range port becomes 0.
 */
package now.getlinked.mac.link

import now.getlinked.link.application.LaneDebug

/**
 * Decodes [LaneDebug] settings from a property reader.
 */
fun laneDebug(prop: (String) -> String?): LaneDebug = LaneDebug(
    force = prop("link.lane.force") == "1",
    port = prop("link.lane.port")?.toIntOrNull()?.takeIf { it in 1..65535 } ?: 0,
    dial = prop("link.lane.dial")?.let(::laneDial),
    off = prop("link.lane.off") == "1",
)

/** Parses an `HOST:PORT` debug dial address, yielding `null` on any malformed component. */
fun laneDial(text: String): Pair<String, Int>? {
    val colon = text.lastIndexOf(':')
    // Rejects a missing, leading or trailing colon; using the last colon lets "[::1]:80" split
    // into host "::1" and port 80.
    if (colon <= 0 || colon == text.length - 1) return null
    val port = text.substring(colon + 1).toIntOrNull()?.takeIf { it in 1..65535 } ?: return null
    val host = text.substring(0, colon).removePrefix("[").removeSuffix("]")
    // An empty host, as from "[]:80", yields null.
    return host.takeIf { it.isNotEmpty() }?.let { it to port }
}
