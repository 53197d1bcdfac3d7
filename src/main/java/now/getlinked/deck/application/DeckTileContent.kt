/*
 * Models what a deck tile shows as a closed set of two variants, an action button or a stat card,
 * so a when over DeckTileContent must cover both.
 */
package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckColour
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatReading
import now.getlinked.deck.domain.StatShow

sealed interface DeckTileContent {

    data class Button(
        val action: String,
        val name: String,
        val icon: String,
        val colour: DeckColour,
        val toggle: Boolean,
        val on: Boolean?,
        val running: Boolean,
        val ask: Boolean,
    ) : DeckTileContent

    /**
     * A card may have no reading yet and no tap action.
     */
    data class StatCard(
        val stat: Stat,
        val show: StatShow,
        val reading: StatReading?,
        val warn: Boolean,
        val tapAction: String?,
    ) : DeckTileContent
}
