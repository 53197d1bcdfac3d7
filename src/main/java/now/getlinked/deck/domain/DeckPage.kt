/*
 * Serializable value for one named deck page, holding its placements and an optional followApp.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.Serializable

@Serializable
data class DeckPage(
    public val name: String,
    public val placements: List<Placement> = emptyList(),
    public val followApp: String? = null,
) {
    /**
     * Returns the first placement in list order whose covers(x, y) is true, so with overlaps the
     * earlier placement wins; null if none covers the cell.
     */
    public fun at(x: Int, y: Int): Placement? = placements.firstOrNull { it.covers(x, y) }

    public companion object {
        public const val MAX_NAME: Int = 40
        public const val FIRST_NAME: String = "Main"
    }
}
