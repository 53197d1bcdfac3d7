/*
 * What the person at this Mac can do about a device locked out for wrong PINs: let it in
 * without the PIN, or keep it to the PIN.
 */
package now.getlinked.remote.ports

import now.getlinked.link.domain.Fingerprint

/** Lets a locked-out device in without the PIN. */
interface LockoutApproval {
    suspend fun approve(device: Fingerprint)
}

/** Keeps a locked-out device to the PIN. */
interface LockoutBlock {
    fun block(device: Fingerprint)
}
