package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

/** Runs the action immediately, ignoring the fingerprint. */
internal val FingerprintRunAction11: (Fingerprint, () -> Unit) -> Unit = { _, run -> run() }
