/*
 * A fingerprint callback that does nothing with what it gets.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint

internal object IgnoreFingerprint : (Fingerprint) -> Unit { override fun invoke(it: Fingerprint) {} }
