package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint

// Declines every fingerprint.
internal object RejectFingerprintAgain : (Fingerprint) -> Boolean { override fun invoke(it: Fingerprint): Boolean = false }
