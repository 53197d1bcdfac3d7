/*
 * Returns true when mirroring is allowed in general, and otherwise only when the given peer is
 * wired.
 */
package now.getlinked.mac.link.presenters

import now.getlinked.link.domain.Fingerprint

private class MirrorAllowedOrWired(
    private val linkFeatures: LinkFeatures,
) : (Fingerprint) -> Boolean {
    override fun invoke(peer: Fingerprint): Boolean = linkFeatures.mirrorAllowed() || linkFeatures.service.wired(peer)

}
