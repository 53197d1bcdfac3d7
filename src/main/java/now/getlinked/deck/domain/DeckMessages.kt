/*
 * Converts deck messages to and from generic control messages whose type strings share the `deck.`
 * prefix. encode picks the type string from the message's subtype and serializes the message with
 * linkJson into a JSON object body. decode runs the other way, choosing a serializer by type
 * string. stats and readingsOf convert between stat-keyed readings and the string-keyed map that a
 * stats payload carries.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** Deck control messages over the `deck.` namespace. */
public object DeckMessages : MessageCodec<DeckMessage> {
    public const val RUN: String = "deck.run"
    public const val RESULT: String = "deck.result"
    public const val STATE: String = "deck.state"
    public const val WATCH_STATS: String = "deck.watchStats"
    public const val STATS: String = "deck.stats"

    /**
     * Error code strings, which lack the `deck.` prefix that the message type strings carry.
     */
    public const val ERROR_NOT_INCLUDED: String = "notIncluded"
    public const val ERROR_NOT_ON_DECK: String = "notOnDeck"
    public const val ERROR_UNKNOWN_ACTION: String = "unknownAction"
    public const val ERROR_FAILED: String = "failed"
    public const val ERROR_UNSUPPORTED: String = "unsupported"

    /**
     * Lists exactly the type strings that decode recognizes, so adding a message type means
     * updating this list, encode and decode together.
     */
    override val types: List<String> = listOf(RUN, RESULT, STATE, WATCH_STATS, STATS)

    /**
     * The when has no else branch, so it must cover every DeckMessage subtype, and a new subtype
     * won't compile until it gets a branch here.
     */
    override fun encode(message: DeckMessage): ControlMessage = when (message) {
        is DeckMessage.Run -> ControlMessage(
            type = RUN,
            body = linkJson.encodeToJsonElement(DeckMessage.Run.serializer(), message).jsonObject,
        )

        is DeckMessage.Result -> ControlMessage(
            type = RESULT,
            body = linkJson.encodeToJsonElement(DeckMessage.Result.serializer(), message).jsonObject,
        )

        is DeckMessage.State -> ControlMessage(
            type = STATE,
            body = linkJson.encodeToJsonElement(DeckMessage.State.serializer(), message).jsonObject,
        )

        is DeckMessage.WatchStats -> ControlMessage(
            type = WATCH_STATS,
            body = linkJson.encodeToJsonElement(DeckMessage.WatchStats.serializer(), message).jsonObject,
        )

        is DeckMessage.Stats -> ControlMessage(
            type = STATS,
            body = linkJson.encodeToJsonElement(DeckMessage.Stats.serializer(), message).jsonObject,
        )
    }

    /**
     * runCatching turns any serialization failure into null, so a malformed body and an unknown
     * type both give null instead of throwing.
     */
    override fun decode(message: ControlMessage): DeckMessage? = when (message.type) {
        STATE -> runCatching {
            linkJson.decodeFromJsonElement(DeckMessage.State.serializer(), message.body)
        }.getOrNull()

        STATS -> runCatching {
            linkJson.decodeFromJsonElement(DeckMessage.Stats.serializer(), message.body)
        }.getOrNull()

        RESULT -> runCatching {
            linkJson.decodeFromJsonElement(DeckMessage.Result.serializer(), message.body)
        }.getOrNull()

        RUN -> runCatching {
            linkJson.decodeFromJsonElement(DeckMessage.Run.serializer(), message.body)
        }.getOrNull()

        // Each branch uses the same serializer that encode uses for that type, so a body written
        // by encode parses with it.
        WATCH_STATS -> runCatching {
            linkJson.decodeFromJsonElement(DeckMessage.WatchStats.serializer(), message.body)
        }.getOrNull()

        else -> null
    }

    /** Builds a stats payload from a reading set. */
    public fun stats(readings: Map<Stat, StatReading>): DeckMessage.Stats =
        DeckMessage.Stats(values = readings.mapKeys { it.key.wire })

    /** Recovers the known readings from a stats payload. */
    public fun readingsOf(message: DeckMessage.Stats): Map<Stat, StatReading> =
        message.values.mapNotNull { (wire, reading) ->
            Stat.of(wire)?.let { stat -> stat to reading }
        }.toMap()
}
