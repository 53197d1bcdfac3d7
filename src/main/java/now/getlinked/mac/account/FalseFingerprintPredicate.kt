/*
 * Supplies a fingerprint predicate that rejects every device, whatever fingerprint it receives.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.Fingerprint

// The fallback is always false.
private object FalseFingerprintPredicate : (Fingerprint) -> Boolean {
    override fun invoke(device: Fingerprint): Boolean = false
}
