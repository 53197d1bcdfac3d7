/*
 * The focused Mac's link as the waiting page tells it: no Mac linked, connected (and whether its
 * display can be extended), paused, or being looked for.
 */
package now.getlinked.link.ui

import now.getlinked.display.domain.ExtendAvailability

/** Where the link to the focused Mac stands. */
sealed interface LinkStatus {
    data object NotLinked : LinkStatus
    data class Connected(val macName: String, val extend: ExtendAvailability) : LinkStatus
    data class Paused(val macName: String) : LinkStatus
    data class Looking(val macName: String, val connecting: Boolean = false) : LinkStatus
}
