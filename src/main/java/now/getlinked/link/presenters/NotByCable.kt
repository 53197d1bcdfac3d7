package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

/** Fingerprint predicate that is always false. */
internal val notByCable: (Fingerprint) -> Boolean = { false }
