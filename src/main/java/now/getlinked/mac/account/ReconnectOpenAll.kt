/*
 * Reports each listed fingerprint to the waker as opened, in list order; an empty list reports
 * nothing.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.Fingerprint

internal class ReconnectOpenAll(
    private val open: List<Fingerprint>,
    private val macCloud: MacCloud,
) {
    fun run() {
        for (fingerprint in open) {
            macCloud.waker.opened(fingerprint)
        }
    }
}
