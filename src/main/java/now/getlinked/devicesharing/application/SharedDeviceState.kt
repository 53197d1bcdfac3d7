/*
 * A device another account shares with this one, as this side shows it: the share and its owner,
 * what the owner grants, and where the link to the device stands.
 */
package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.presence.domain.Seen

/** One shared device; [fingerprint] is the device's, [connection] its route while [connected]. */
data class SharedDeviceState(
    val shareId: ShareId,
    val fingerprint: String,
    val kind: ShareKind,
    val deviceName: String,
    val ownerName: String,
    val ownerPhoto: String? = null,
    val phonePerms: PhonePerms = PhonePerms(),
    val tvPerms: TvPerms = TvPerms(),
    /** The owner paused the share. */
    val paused: Boolean = false,
    val connected: Boolean = false,
    val connection: ConnectionLabel? = null,
    val seen: Seen? = null,
    val reach: ReachForecast? = null,
    val failure: ReachFailure? = null,
)
