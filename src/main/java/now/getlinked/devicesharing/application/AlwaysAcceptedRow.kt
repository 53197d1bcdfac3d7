package now.getlinked.devicesharing.application

import now.getlinked.link.domain.Fingerprint

/**
 * A grant decided in advance for a device, carrying the device's
 * [deviceName] and [personName] so it can be described by name.
 */
data class AlwaysAcceptedRow(
    val share: String,
    val peer: Fingerprint,
    val deviceName: String,
    val personName: String,
)
