/*
 * Adapts the offer gate's wired check into a two-argument function taking a fingerprint and wired
 * flag.
 */
package now.getlinked.mac.app

import now.getlinked.link.application.OfferGate
import now.getlinked.link.domain.Fingerprint

class TakesWiredReference(
  private val offerGate: OfferGate,
) : (Fingerprint, Boolean) -> Boolean {
  override fun invoke(
    fingerprint: Fingerprint,
    wired: Boolean,
  ) = offerGate.takesWired(fingerprint, wired)
}
