/*
 * Pro stopped on this Mac: while the account pauses this device (past the plan's device count),
 * the capabilities its entitlement grants are paused here, and the account's paused machines are
 * offered for a restore. It only ever takes away: nothing is paused beyond what the cloud grants,
 * and a restore asks the cloud for the entitlement again.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.account.domain.AccountDevice
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement

class ProShutoff(
    entitlement: StateFlow<Entitlement>,
    /** The account's paused devices, by fingerprint. */
    pausedDevices: StateFlow<Set<String>>,
    devices: StateFlow<List<AccountDevice>>,
    private val refresh: suspend () -> Unit,
    private val scope: CoroutineScope,
) {
    private val dismissed = MutableStateFlow(false)

    /** The capabilities paused on this Mac: those its entitlement grants, while the account pauses it. */
    val paused: StateFlow<Set<Capability>> = combine(entitlement, pausedDevices, devices) { grant, held, all ->
        val own = all.firstOrNull { it.state == AccountDevice.State.ThisDevice }?.fingerprint?.value
        if (own != null && own in held) grant.capabilities else emptySet()
    }.stateIn(scope, SharingStarted.Eagerly, emptySet())

    /** The names of the machines Pro is paused on, offered for a restore until put off. */
    val offered: StateFlow<List<String>> = combine(pausedDevices, devices, dismissed) { held, all, off ->
        if (off) emptyList() else all.filter { it.fingerprint.value in held }.map { it.name }
    }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    /** Asks the cloud for the entitlement again; the pause lifts only when the account lets it. */
    fun restore() {
        dismissed.value = true
        scope.launch { refresh() }
    }

    fun notNow() {
        dismissed.value = true
    }
}
