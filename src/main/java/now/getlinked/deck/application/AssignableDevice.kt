package now.getlinked.deck.application

import now.getlinked.link.domain.Fingerprint

/**
 * A Link device that could be given a Deck, for the menu to list.
 */
public data class AssignableDevice(
    public val fingerprint: Fingerprint,
    public val name: String,
    public val deck: String?,
    public val deckName: String?,
)
