/*
 * A fingerprint-and-flag predicate that ignores both arguments and answers false on every call.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.Fingerprint

// A stub predicate; the default is never true.
private object FalseFingerprintFlagPredicate : (Fingerprint, Boolean) -> Boolean {
    override fun invoke(fingerprint: Fingerprint, isDesktopNative: Boolean): Boolean = false
}
