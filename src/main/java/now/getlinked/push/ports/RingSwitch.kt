/*
 * A user-owned boolean switch, observed through a state flow and set directly.
 */
package now.getlinked.push.ports

import kotlinx.coroutines.flow.StateFlow

/**
 * A switch the user owns; [on] holds its current state and [set] changes it.
 */
interface RingSwitch {
    val on: StateFlow<Boolean>

    fun set(on: Boolean)
}
