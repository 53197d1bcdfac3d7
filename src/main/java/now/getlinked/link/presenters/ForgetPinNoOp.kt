package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

/** Fingerprint callback that does nothing. */
internal val forgetPinNoOp: (Fingerprint) -> Unit = {}
