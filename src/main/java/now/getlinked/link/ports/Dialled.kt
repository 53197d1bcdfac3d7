package now.getlinked.link.ports

/**
 * The outcome of a dial.
 */
sealed interface Dialled {
    /** It answered. [connection] is the connection that came up. */
    class Up(val connection: LinkConnection) : Dialled

    /** There is no path to try. */
    data object NoPath : Dialled

    /** An address was tried, and nothing answered in time. */
    data object NoAnswer : Dialled

    /** Signalling the peer failed. */
    data object SignalFailed : Dialled

    /**
     * Reached the peer, and they refused, giving [reason].
     */
    data class Refused(val reason: String) : Dialled

    /**
     * The dial crossed with one from the peer.
     */
    data object Crossed : Dialled

    /**
     * The connection has to be made by hand. [awayFromHome] tells whether the device is away
     * from home.
     */
    data class ByHand(val awayFromHome: Boolean = false) : Dialled
}
