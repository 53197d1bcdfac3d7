/*
 * Pairs a peer's fingerprint with its device kind, where exactly "mac" marks a Mac.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint

/**
 * The peer across a cable: a device fingerprint and what kind of device it is.
 */
data class UsbPeer(val fingerprint: Fingerprint, val kind: String) {
    val isMac get() = kind == "mac"
}
