/*
 * Supplies a fingerprint callback that ignores its argument, for places where a handler is
 * required.
 */
package now.getlinked.mac.settings.presenters

import now.getlinked.link.domain.Fingerprint

/**
 * A fingerprint callback that does nothing.
 */
private object DiscardFingerprint : (Fingerprint) -> Unit {
    override fun invoke(fingerprint: Fingerprint) = Unit
}
