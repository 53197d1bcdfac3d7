/*
 * Looks up a link network by fingerprint, exposed as a plain function.
 */
package now.getlinked.mac.app

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkNetwork

class LinkNetworkLookup(
  private val macApp: MacApp,
) : (Fingerprint) -> LinkNetwork? {
  /**
   * Reads the networks map as it stands at call time, giving null for an unknown fingerprint.
   */
  override fun invoke(fingerprint: Fingerprint) = macApp.link.networks.value[fingerprint]
}
