/*
 * Pairs a device's fingerprint with its display name.
 */
package now.getlinked.deck.application

import now.getlinked.link.domain.Fingerprint

data class DeckDevice(
    val fingerprint: Fingerprint,
    val name: String,
)
