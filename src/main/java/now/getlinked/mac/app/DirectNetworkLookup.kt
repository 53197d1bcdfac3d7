/*
 * Wraps the hotspot negotiator's per-fingerprint network lookup as a function, so callers pass
 * only a fingerprint.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.nearby.domain.DirectNetwork

class DirectNetworkLookup(
  private val macApp: MacApp,
) : (Fingerprint) -> DirectNetwork? {
  override fun invoke(fingerprint: Fingerprint) = macApp.hotspotNegotiator.network(fingerprint)
}
