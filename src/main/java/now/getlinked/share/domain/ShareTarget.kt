/*
 * Describes a device that might receive a share, with a three-way availability state that decides
 * whether it may be offered for taking.
 */
package now.getlinked.share.domain

import now.getlinked.link.domain.Fingerprint

/**
 * A device offered as a share target. An [Unavailable][Availability.Unavailable] device carries
 * the reason it cannot take the share and is never offered for taking.
 *
 * [owner] is the linked account behind the device, or null when there is none to show.
 */
public data class ShareTarget(
    val fingerprint: Fingerprint,
    val name: String,
    val kind: String,
    val availability: Availability,
    val owner: String? = null,
) {
    /**
     * Connected and Reachable both count as able to take; only an Unavailable state, whatever its
     * reason, makes this false.
     */
    public val canTake: Boolean get() = availability !is Availability.Unavailable

    /**
     * Sealed, so a when over availability must cover Connected, Reachable and Unavailable; the two
     * object states carry no data, while Unavailable holds its reason.
     */
    public sealed interface Availability {
        /** A session exists right now. */
        public data object Connected : Availability
        /** No live session, but the device can still be reached. */
        public data object Reachable : Availability
        /** The device cannot take the share, for the given reason. */
        public data class Unavailable(val reason: Reason) : Availability
    }

    /** Why a device cannot take the share. */
    public enum class Reason { Asleep, Quit, Update, Unreachable, Disconnected }
}
