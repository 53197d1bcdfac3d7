package now.getlinked.deck.ui

import now.getlinked.deck.application.ActionSummary
import now.getlinked.deck.domain.Stat

/** What is in hand while a tile is being dragged along the grid. */
sealed interface Dragged {

    /** An action tile; carries what it would bind. */
    data class Action(val summary: ActionSummary) : Dragged

    /** A stat tile; carries the stat it shows. */
    data class StatTile(val stat: Stat) : Dragged

    /**
     * A tile lifted off the grid itself. Carries the bound action, if any.
     */
    data class Placed(
        val page: Int,
        val from: GridCell,
        val grab: GridCell,
        val name: String,
        val summary: ActionSummary?,
    ) : Dragged
}
