/*
 * The cards telling the person at this Mac which devices were locked out for wrong PINs, newest
 * first and one a device, each answered by letting the device in without the PIN, keeping it to
 * the PIN, or closing the card.
 */
package now.getlinked.remote.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.domain.PinLockoutCardState
import now.getlinked.remote.domain.PinLockoutEvent
import now.getlinked.remote.ports.LockoutApproval
import now.getlinked.remote.ports.LockoutBlock

/** The lockout cards, from each device [lockouts] names. */
class ShownLockouts(
    private val lockouts: Flow<Fingerprint>,
    internal val nameOf: (Fingerprint) -> String,
    private val approval: LockoutApproval,
    private val keep: LockoutBlock,
    private val scope: CoroutineScope,
) {
    internal val mutableState = MutableStateFlow<List<PinLockoutCardState>>(emptyList())
    val state: StateFlow<List<PinLockoutCardState>> = mutableState.asStateFlow()

    /** Shows a card for each lockout from now on. */
    fun start() {
        scope.launch { lockouts.collect(ShownLockoutsCollector(this@ShownLockouts)) }
    }

    /** Lets the device of card [id] in without the PIN. */
    fun allow(id: String) {
        dismiss(id)
        scope.launch { approval.approve(Fingerprint(id)) }
    }

    /** Keeps the device of card [id] to the PIN. */
    fun block(id: String) {
        dismiss(id)
        keep.block(Fingerprint(id))
    }

    /** A press on a lockout card. */
    fun onEvent(event: PinLockoutEvent) = when (event) {
        is PinLockoutEvent.Allow -> allow(event.id)
        is PinLockoutEvent.Block -> block(event.id)
        is PinLockoutEvent.Dismiss -> dismiss(event.id)
    }

    fun dismiss(id: String) {
        mutableState.update { cards -> cards.filterNot { it.id == id } }
    }
}
