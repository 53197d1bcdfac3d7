/*
 * Asks the Deck recorder to stop by sending it a Stop event.
 */
package now.getlinked.mac.app

import now.getlinked.deck.application.DeckRecorderEvent

/** Stops the Deck recorder. */
internal fun MacApp.stopDeckRecorder() {
    deckRecorder.onEvent(DeckRecorderEvent.Stop)
}
