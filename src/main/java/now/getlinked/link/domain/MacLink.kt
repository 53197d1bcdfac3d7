/*
 * One linked Mac with its link state, as this device shows it, and the ways a list of them is
 * ordered and summed up.
 */
package now.getlinked.link.domain

data class MacLink(
    val mac: LinkPeer,
    val state: MacLinkState,
    val connectFailed: Boolean = false,
    /** A link to it is held (kept up for a feature in use). */
    val held: Boolean = false,
    val failure: ReachFailure? = null,
) {
    val isConnected: Boolean get() = state is MacLinkState.Connected
}

/** The Mac links at a glance. */
sealed interface MacSummary {
    /** Some are connected: [macs]. */
    data class Connected(val macs: List<LinkPeer>) : MacSummary

    /** None is connected; [mac] is the first listed, in [state]. */
    data class NotConnected(val mac: LinkPeer, val state: MacLinkState) : MacSummary

    data object None : MacSummary
}

object MacLinks {
    /** Connected Macs first, then by name. */
    fun ordered(macs: List<MacLink>): List<MacLink> =
        macs.sortedWith(compareBy({ !it.isConnected }, { it.mac.name.lowercase() }))

    /** The peers of the connected Macs. */
    fun connected(macs: List<MacLink>): List<LinkPeer> = macs.filter { it.isConnected }.map { it.mac }

    /**
     * The Mac this device works with: the one it extends to when connected, else the first
     * connected, else the first searching; null when none.
     */
    fun focus(macs: List<MacLink>, extending: Fingerprint? = null): MacLink? =
        macs.firstOrNull { it.isConnected && it.mac.fingerprint == extending }
            ?: macs.firstOrNull { it.isConnected }
            ?: macs.firstOrNull { it.state == MacLinkState.Searching }

    fun summary(macs: List<MacLink>): MacSummary {
        val connected = connected(macs)
        return when {
            connected.isNotEmpty() -> MacSummary.Connected(connected)
            macs.isNotEmpty() -> MacSummary.NotConnected(macs.first().mac, macs.first().state)
            else -> MacSummary.None
        }
    }
}
