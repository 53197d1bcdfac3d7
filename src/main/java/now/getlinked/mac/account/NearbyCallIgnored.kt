/*
 * A three-argument callback over a fingerprint and two call flags that discards every invocation.
 */
package now.getlinked.mac.account

import now.getlinked.link.domain.Fingerprint

// The default is a no-op.
private object NearbyCallIgnored : (Fingerprint, Boolean, Boolean) -> Unit {
    override fun invoke(fingerprint: Fingerprint, inCall: Boolean, calling: Boolean) {}
}
