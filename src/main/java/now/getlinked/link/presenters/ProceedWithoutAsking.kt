package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

/** Runs the action immediately, ignoring the fingerprint. */
internal val proceedWithoutAsking: (Fingerprint, () -> Unit) -> Unit = { _, run -> run() }
