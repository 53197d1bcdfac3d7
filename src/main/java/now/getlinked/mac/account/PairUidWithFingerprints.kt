/*
 * Joins an account uid and its device fingerprints into one pair, unchanged, so they travel
 * together.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.Fingerprint

/**
 * Пара [uid] и отпечатков устройств аккаунта.
 */
internal class PairUidWithFingerprints {
    suspend operator fun invoke(
        uid: String?,
        fingerprints: Set<Fingerprint>,
    ): Pair<String?, Set<Fingerprint>> {
        return uid to fingerprints
    }
}
