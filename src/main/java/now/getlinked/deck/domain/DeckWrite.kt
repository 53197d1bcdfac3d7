/*
 * Result of a deck write: saved with an id and revision (default 0), unchanged, or failed with a
 * reason.
 */
package now.getlinked.deck.domain

public sealed interface DeckWrite {
    public data class Saved(val id: String, val rev: Long = 0L) : DeckWrite
    public data object Unchanged : DeckWrite
    public data class Failed(val reason: DeckFailure) : DeckWrite
}
