/*
 * Where pointer input arriving from a peer goes on this computer.
 */
package now.getlinked.input.ports

import now.getlinked.input.domain.InputEvent
import now.getlinked.link.domain.Fingerprint

/** A receiver of a peer's pointer input. */
interface PointerTarget {
    /** Whether this target takes input from [peer] now. */
    fun accepts(peer: Fingerprint): Boolean

    fun inject(peer: Fingerprint, events: List<InputEvent>)
}
