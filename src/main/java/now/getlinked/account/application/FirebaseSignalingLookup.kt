/*
 * Looks up a Long for a fingerprint; every key yields null.
 */
package now.getlinked.account.application

import now.getlinked.link.domain.Fingerprint

private object FirebaseSignalingLookup : (Fingerprint) -> Long? {
    override fun invoke(key: Fingerprint): Long? = null
}
