/*
 * Fingerprint callback that accepts any peer and does nothing with it.
 */
package now.getlinked.mac.link.presenters

import now.getlinked.link.domain.Fingerprint

private class IgnoredFingerprint : (Fingerprint) -> Unit {
    override fun invoke(fingerprint: Fingerprint) = Unit
}
