/*
 * Route lookup that never finds a route, returning null for every fingerprint it is given.
 */
package now.getlinked.mac.link.presenters

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

private class NoLinkRoute : (Fingerprint) -> LinkRoute? {
    override fun invoke(fingerprint: Fingerprint): LinkRoute? = null
}
