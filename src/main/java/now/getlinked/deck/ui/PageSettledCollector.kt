/*
 * Turns pager settle notifications into deck page turns, comparing each settled page with the
 * deck's current page, which is read from State on every emit.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.deck.application.DeckEvent

/** Reports a settled pager page as [DeckEvent.TurnPage] unless it already is the deck's
 *  current page. */
internal class PageSettledCollector(
    private val onEvent: (DeckEvent) -> Unit,
    private val pageDelegate: State<Int>,
) : FlowCollector<Int> {
    /**
     * With the deck on page 1, a settle on page 2 sends TurnPage(2). With the deck on page 2, it
     * sends nothing.
     */
    override suspend fun emit(value: Int) {
        // A settle on the page the deck already shows is ignored.
        if (value != pageDelegate.value) onEvent(DeckEvent.TurnPage(value))
    }
}
