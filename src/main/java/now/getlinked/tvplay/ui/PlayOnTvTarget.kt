package now.getlinked.tvplay.ui

import now.getlinked.link.domain.Fingerprint

/** A TV that can play from this device: its fingerprint, its name, and who shared it, if anyone. */
data class PlayOnTvTarget(
    val device: Fingerprint,
    val name: String,
    /** The first name of the TV's owner when it is shared with us; null for our own TVs. */
    val sharedBy: String? = null,
)
