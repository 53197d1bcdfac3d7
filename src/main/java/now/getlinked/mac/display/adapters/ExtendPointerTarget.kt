/*
 * Routes pointer events from a peer to that peer's virtual display, looking up the display id by
 * the fingerprint's value.
 */
package now.getlinked.mac.display.adapters

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.ports.PointerTarget
import now.getlinked.link.domain.Fingerprint

class ExtendPointerTarget(
    private val extending: () -> Collection<Fingerprint>,
    private val displayIds: () -> Map<String, Int>,
    private val inject: (Int, List<InputEvent>) -> Unit,
) : PointerTarget {

    override fun accepts(peer: Fingerprint): Boolean =
        peer in extending() && displayIds()[peer.value] != null

    override fun inject(peer: Fingerprint, events: List<InputEvent>) {
        // If the display id is gone by now, the events are dropped.
        val display = displayIds()[peer.value] ?: return
        inject.invoke(display, events)
    }
}
