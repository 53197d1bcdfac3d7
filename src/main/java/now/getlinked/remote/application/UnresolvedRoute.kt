/*
 * Singleton route lookup that returns null for every fingerprint, so no device ever gets a route.
 */
package now.getlinked.remote.application

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute

/** Resolves no route for any device. */
internal object UnresolvedRoute : (Fingerprint) -> LinkRoute? {
    override fun invoke(it: Fingerprint): LinkRoute? = null
}
