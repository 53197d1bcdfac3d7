/*
 * A function value that takes a Fingerprint, ignores it and returns Unit.
 */
package now.getlinked.terminal.application

import now.getlinked.link.domain.Fingerprint

/** Fingerprint handler that does nothing. */
internal object NoOpFingerprintHandler : (Fingerprint) -> Unit {
    override fun invoke(fingerprint: Fingerprint) = Unit
}
