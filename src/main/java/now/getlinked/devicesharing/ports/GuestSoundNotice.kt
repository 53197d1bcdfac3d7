package now.getlinked.devicesharing.ports

import now.getlinked.devicesharing.domain.ShareId
import now.getlinked.sound.domain.RingMode

/**
 * A sound notice for a share received from a guest: the share, the guest's name, and the
 * optional [ringMode] to play it with.
 */
data class GuestSoundNotice(
    val share: ShareId,
    val guestName: String,
    val ringMode: RingMode?,
)
