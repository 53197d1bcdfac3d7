package now.getlinked.mac.input.presenters

import now.getlinked.input.domain.MacInputMessage
import now.getlinked.link.domain.Fingerprint

/** One of this account's own Macs as control sees it: its name, whether it is linked, and its last input status. */
data class ControlMac(
    val fingerprint: Fingerprint,
    val name: String,
    val connected: Boolean,
    val status: MacInputMessage.Status?,
)
