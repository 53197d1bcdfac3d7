package now.getlinked.deck.domain

import kotlinx.serialization.Serializable

/**
 * Typed message contract between the phone and the watch. Every payload is one of these
 * concrete `@Serializable` shapes.
 *
 * - [Run]: run an action, resolved from a deck [Run.page].
 * - [Result]: the outcome of an action, with an optional error code and detail.
 * - [State]: a toggle action's [State.on] reading.
 * - [WatchStats]: turn live stats for a deck [WatchStats.page] on or off.
 * - [Stats]: a batch of [StatReading] values keyed by name.
 */
sealed interface DeckMessage {

    /** Run the action [action]; [page] is the deck page to resolve it from (defaults to 0). */
    @Serializable
    data class Run(val action: String, val page: Int = 0) : DeckMessage

    /** Result for [action]: [ok] tells success; [error] and [detail] are optional failure info. */
    @Serializable
    data class Result(
        val action: String,
        val ok: Boolean,
        val error: String? = null,
        val detail: String? = null,
    ) : DeckMessage

    /** A toggle action's state; [on] is its current reading. */
    @Serializable
    data class State(val action: String, val on: Boolean) : DeckMessage

    /** Live-stats subscription for [page]: [on] true subscribes, false unsubscribes. */
    @Serializable
    data class WatchStats(val on: Boolean, val page: Int = 0) : DeckMessage

    /** A batch of [StatReading] values, keyed by name. */
    @Serializable
    data class Stats(val values: Map<String, StatReading>) : DeckMessage
}
