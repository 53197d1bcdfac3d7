package now.getlinked.mac.connection.presenters

import now.getlinked.link.domain.Fingerprint

/** Runs the given action right away, whatever the device. */
private val runAction: (Fingerprint, () -> Unit) -> Unit = { _, act -> act() }
