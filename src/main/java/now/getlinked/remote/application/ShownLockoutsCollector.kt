/*
 * Collects device fingerprints into the ShownLockouts state list, keeping the newest lockout first
 * and one card per device.
 */
package now.getlinked.remote.application

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.domain.PinLockoutCardState

/** Puts a fresh card for each emitted device at the top, replacing any card it already had. */
internal class ShownLockoutsCollector(
    private val lockouts: ShownLockouts,
) : FlowCollector<Fingerprint> {
    override suspend fun emit(value: Fingerprint) {
        val device = value.value
        lockouts.mutableState.update { current ->
            val card = PinLockoutCardState(device, lockouts.nameOf(Fingerprint(device)))
            // For example, emitting b over [a, b] gives [new b, a], with the old b card dropped.
            listOf(card) + current.filterNot { it.id == device }
        }
    }
}
