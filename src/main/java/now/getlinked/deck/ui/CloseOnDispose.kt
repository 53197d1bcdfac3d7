/*
 * Ties a deck close event to the composable's lifetime through a disposable effect keyed on Unit.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import now.getlinked.deck.application.DeckEvent

/**
 * Sends [DeckEvent.Closed] when the deck surface leaves composition.
 *
 * [eventsDelegate] is read at dispose time, so the event goes to the latest callback.
 */
@Composable
internal fun CloseOnDispose(
    eventsDelegate: State<(DeckEvent) -> Unit>,
) = DisposableEffect(Unit) {
    // Because the key never changes, recomposition never restarts the effect; this runs only when
    // the call leaves composition.
    onDispose { eventsDelegate.value(DeckEvent.Closed) }
}
