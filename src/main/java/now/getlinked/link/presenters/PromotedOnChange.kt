/*
 * Returns the pairing fingerprint exactly as given, including null, whatever value invite holds.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.Fingerprint

internal object PromotedOnChange {

    // Keeps the pairing fingerprint; the second value only triggers re-emission.
    suspend operator fun invoke(
        pairing: Fingerprint?,
        invite: Any?
    ): Fingerprint? = pairing
}
