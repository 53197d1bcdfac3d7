/*
 * Defines the closed set of requests the screen sends the use case. Because it is sealed, a when
 * over DeckEvent must handle every case: objects carry no data, and classes carry the page,
 * position, deck name or column count they need.
 */
package now.getlinked.deck.application

/** What the screen can ask the use case to do. */
sealed interface DeckEvent {
    /** Press the tile bound to [action]. */
    data class Press(val action: String) : DeckEvent
    data object Confirm : DeckEvent
    data object CancelConfirm : DeckEvent
    data class TurnPage(val page: Int) : DeckEvent
    data object OpenChooser : DeckEvent
    data object CloseChooser : DeckEvent
    /** Switch to the named deck. */
    data class Choose(val deck: String) : DeckEvent

    /** Enter arranging mode. */
    data object StartArrange : DeckEvent
    /**
     * DeckHostRules.back sends this first when back is pressed during arranging.
     */
    data object EndArrange : DeckEvent
    /** Move the tile at [x], [y] on [fromPage] to [toX], [toY] on [toPage]. */
    data class Move(
        val fromPage: Int, val x: Int, val y: Int,
        val toPage: Int, val toX: Int, val toY: Int,
    ) : DeckEvent
    /** Hide the tile at [x], [y] on [page]. */
    data class Hide(val page: Int, val x: Int, val y: Int) : DeckEvent
    data class SetColumns(val columns: Int) : DeckEvent
    data object DismissNotice : DeckEvent
    data object Connect : DeckEvent
    data object Closed : DeckEvent
}
