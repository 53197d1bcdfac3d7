/*
 * Where the use of a device stands from this side: nothing under way, connecting to it, or the
 * last try failed (and why, when known).
 */
package now.getlinked.link.application

import now.getlinked.link.domain.ReachFailure

sealed interface UseState {
    data object Idle : UseState
    data object Connecting : UseState
    data class Failed(val failure: ReachFailure? = null) : UseState
}
