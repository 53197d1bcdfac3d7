/*
 * Where a peer came from: the signed-in account, or a device share (hosted by this account or
 * joined as a guest).
 */
package now.getlinked.link.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed interface PeerOrigin {
    /** Listed under the same account. */
    @Serializable
    @SerialName("account")
    data object Account : PeerOrigin

    /**
     * Reached through the device share [scope]. [hosted] is true when this account owns the shared
     * device; [guest] names the guest account when known.
     */
    @Serializable
    @SerialName("shared")
    data class Shared(val scope: String, val hosted: Boolean, val guest: String? = null) : PeerOrigin
}
