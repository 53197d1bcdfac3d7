/*
 * Defines the closed set of deck recorder events for session control, index-based step edits,
 * quick mode and closing; because the interface is sealed, a when over it can be exhaustive.
 */
package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.Step

/**
 * Events for the deck recorder.
 */
sealed interface DeckRecorderEvent {
    data class Open(
        val action: DeckAction
    ) : DeckRecorderEvent

    /**
     * A Record built with only an action carries append = false.
     */
    data class Record(
        val action: DeckAction,
        val append: Boolean = false
    ) : DeckRecorderEvent

    data object RecordMore : DeckRecorderEvent

    data object Pause : DeckRecorderEvent

    data object Resume : DeckRecorderEvent

    data object Stop : DeckRecorderEvent

    data class Delete(
        val index: Int
    ) : DeckRecorderEvent

    /**
     * Both indices are plain Ints; nothing here checks their range or order.
     */
    data class Move(
        val from: Int,
        val to: Int
    ) : DeckRecorderEvent

    data class Update(
        val index: Int,
        val step: Step
    ) : DeckRecorderEvent

    data class Add(
        val step: Step
    ) : DeckRecorderEvent

    data class SetQuick(
        val quick: Boolean
    ) : DeckRecorderEvent

    data object Close : DeckRecorderEvent
}
