/*
 * Lists the two deck orientations, each serialized under a lowercase name and carrying an
 * inclusive column range.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Deck orientation. */
@Serializable
public enum class DeckOrientation(public val columns: IntRange) {
    @SerialName("portrait")
    Portrait(columns = 4..6),

    @SerialName("landscape")
    Landscape(columns = 8..12),
}
