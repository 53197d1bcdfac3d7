/*
 * Pure functions map the current DeckUiState and a TV flag to orientation, back handling, label
 * and arrange choices, and they keep no state of their own.
 */
package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckOrientation

/**
 * What differs by device, answered in one place. A TV always holds landscape;
 * other devices keep the orientation they were opened in until the deck is ready,
 * then follow the deck's orientation. Back first ends arranging, then closes the
 * chooser, and otherwise falls through to the host.
 */
object DeckHostRules {
    /**
     * Order matters here: tv is checked first, so a TV that is not yet Ready still gets Landscape
     * rather than AsOpened, and a Ready deck with any orientation other than Portrait gets
     * Landscape.
     */
    fun hold(state: DeckUiState, tv: Boolean): DeckHold = when {
        tv -> DeckHold.Landscape
        state.status != DeckStatus.Ready -> DeckHold.AsOpened
        state.orientation == DeckOrientation.Portrait -> DeckHold.Portrait
        else -> DeckHold.Landscape
    }

    fun back(state: DeckUiState): DeckEvent? = when {
        state.arranging -> DeckEvent.EndArrange
        state.choosing && state.status == DeckStatus.Ready -> DeckEvent.CloseChooser
        else -> null
    }

    /** Tiles show labels everywhere except on a TV. */
    fun labels(tv: Boolean): Boolean = !tv

    /** Arranging is not offered on a TV. */
    fun canArrange(tv: Boolean): Boolean = !tv
}
