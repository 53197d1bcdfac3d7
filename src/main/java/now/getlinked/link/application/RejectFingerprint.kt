package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint

// Declines every fingerprint.
internal object RejectFingerprint : (Fingerprint) -> Boolean { override fun invoke(it: Fingerprint): Boolean = false }
