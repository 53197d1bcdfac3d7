package now.getlinked.devicesharing.application

import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.link.domain.Fingerprint

/**
 * A snapshot of what you've chosen to share out.
 */
data class SharedOut(
    val device: Fingerprint,
    val kind: ShareKind,
    val deviceName: String,
    val people: Int,
    val invited: Int,
    val paused: Boolean
)
