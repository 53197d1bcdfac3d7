package now.getlinked.deck.domain

import now.getlinked.link.domain.Fingerprint

/**
 * The decks, actions and device assignments known for one Linked machine.
 *
 * @property mac the Linked machine.
 * @property keyRev how much deck key has arrived. Null means none.
 * @property decks the decks, by id.
 * @property actions the capsules held, by id.
 * @property assignments where each device is asked to be, whether or not it is anywhere near.
 * @property unreadable capsules currently in hand that no key the machine holds will open.
 * @property keyHolders a key revision for each device.
 */
data class DeckLibrary(
    val mac: Fingerprint,
    val keyRev: Long? = null,
    val decks: Map<String, Revised<Deck>> = emptyMap(),
    val actions: Map<String, Revised<DeckAction>> = emptyMap(),
    val assignments: Map<Fingerprint, DeckAssignment> = emptyMap(),
    val unreadable: Int = 0,
    val keyHolders: Map<Fingerprint, Long> = emptyMap(),
) {
    /** There are capsules in hand that no held key will open. */
    val waiting: Boolean get() = unreadable > 0

    /** The deck [device] is assigned to, or null if it has none or the deck is not held. */
    fun deckFor(device: Fingerprint): Deck? =
        assignments[device]?.deck?.let { decks[it]?.value }

    /** The devices assigned to [deck]. */
    fun devicesOn(deck: String): List<Fingerprint> =
        assignments.values.filter { it.deck == deck }.map { it.device }

    /** How many decks hold [action]. */
    fun usage(action: String): Int = decks.values.count { it.value.holds(action) }
}
