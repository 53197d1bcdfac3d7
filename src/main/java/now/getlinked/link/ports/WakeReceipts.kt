/*
 * What became of a wake: the woken device wrote that it heard it, it did not, or the cloud
 * refused to send it.
 */
package now.getlinked.link.ports

import kotlin.time.Duration
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.WakeRefusal

sealed interface WakeReceipt {
    data object Heard : WakeReceipt
    data object NotHeard : WakeReceipt
    data class Refused(val reason: WakeRefusal) : WakeReceipt
}

interface WakeReceipts {
    /** The receipt of the last wake of [device] within [within], or null when none is known. */
    suspend fun receipt(device: Fingerprint, within: Duration): WakeReceipt?
}
