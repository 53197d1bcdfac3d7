package now.getlinked.mac.connection.presenters

import now.getlinked.link.domain.Fingerprint

/** Ignores the given device. */
private val noOpListener: (Fingerprint) -> Unit = {}
