/*
 * How one Mac's row on the phone stands: connected, connecting, away (and why), unreachable, or
 * simply not connected.
 */
package now.getlinked.link.ui

import now.getlinked.link.domain.MacAway

/** The status of one Mac's row. */
sealed interface MacRowStatus {
    data object Connected : MacRowStatus
    data object Connecting : MacRowStatus
    data object NotConnected : MacRowStatus
    data object Unreachable : MacRowStatus
    data class Away(val away: MacAway) : MacRowStatus
}
