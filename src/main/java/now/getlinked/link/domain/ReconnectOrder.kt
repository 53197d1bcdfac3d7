/*
 * Reduces where a reconnect should begin to an ordered list of steps, each either direct or
 * relayed. Only the third Rungs flag follows mayRelay, so the relay is the one rung a caller can
 * remove.
 */
package now.getlinked.link.domain

/**
 * Where a reconnect begins.
 *
 * Same network → the ordinary reconnect ladder with LAN allowed, collapsed into
 * direct/relayed steps. Changed network → a single step over the internet.
 */
object ReconnectOrder {
    enum class Step { Direct, Relayed }

    /**
     * Changed network → one step: relayed if [mayRelay], otherwise direct.
     * Same network → the [RoutePriority.reconnect] order mapped to steps, with
     * consecutive repeats merged.
     */
    fun of(previous: LinkRoute?, sameNetwork: Boolean, mayRelay: Boolean): List<Step> =
        if (!sameNetwork) {
            listOf(if (mayRelay) Step.Relayed else Step.Direct)
        } else {
            // Every route other than Relayed becomes Direct. The fold merges only neighbours, so
            // Direct, Direct, Relayed becomes [Direct, Relayed], while Direct, Relayed, Direct
            // keeps all three steps.
            RoutePriority.reconnect(previous, true, RoutePriority.Rungs(true, true, mayRelay)).map {
                if (it == LinkRoute.Relayed) Step.Relayed else Step.Direct
            }.fold(mutableListOf<Step>()) { acc, s -> if (acc.lastOrNull() != s) acc.add(s); acc }
        }
}
