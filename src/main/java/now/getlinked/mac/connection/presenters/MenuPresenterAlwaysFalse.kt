package now.getlinked.mac.connection.presenters

import now.getlinked.link.domain.Fingerprint

/** Reports no device as matching. */
private val alwaysFalse: (Fingerprint) -> Boolean = { false }
