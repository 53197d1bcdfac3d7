/*
 * A serializable deck of pages whose placed items may reference actions or stats; helpers query
 * these across pages or on one page, and grid checks are delegated to DeckGrid.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.Serializable

@Serializable
data class Deck(
    val id: String,
    val name: String,
    val orientation: DeckOrientation = DeckOrientation.Portrait,
    val columns: Int = orientation.columns.first,
    val pages: List<DeckPage> = listOf(DeckPage("Main")),
) {
    val actionIds: Set<String>
        get() = pages.flatMapTo(mutableSetOf()) { page ->
            page.placements.mapNotNull { it.item.actionId }
        }

    fun holds(action: String): Boolean = pages.any { p -> p.placements.any { it.item.actionId == action } }

    /**
     * An out-of-range page index yields an empty set, not an error.
     */
    fun statsOn(page: Int): Set<Stat> =
        pages.getOrNull(page)?.placements?.mapNotNullTo(mutableSetOf()) { (it.item as? PlacedItem.StatTile)?.stat }.orEmpty()

    /**
     * Returns only the first reported problem; null when none are reported.
     */
    fun problem(): GridProblem? = DeckGrid.problems(this).firstOrNull()

    companion object {
        const val MAX_NAME = 60
        const val MAX_PAGES = 20
    }
}
