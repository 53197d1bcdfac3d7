/*
 * Translates between the remote feature's typed RemoteMessage values and the generic
 * ControlMessage envelope, keyed by the "remote.*" type strings declared here. encode chooses the
 * type string for each variant. Variants without fields are sent as the type alone, and the rest
 * are serialized with linkJson into a JSON object body. decode switches on the type string and
 * rebuilds the matching variant, returning null when it cannot. The object holds only constants,
 * so it keeps no state between calls.
 */
package now.getlinked.remote.domain

import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/**
 * Codec of the `remote` feature's protocol.
 */
object RemoteMessages : MessageCodec<RemoteMessage> {

    /**
     * Every message type string below begins with this value followed by a dot.
     */
    const val FEATURE = "remote"

    // ── Negotiation and session ──────────────────────────────────────────────────
    const val AVAILABLE = "remote.available"
    /**
     * DISPLAYS is sent without a body, and DISPLAY_LIST always carries a serialized body, so the
     * two travel in different shapes.
     */
    const val DISPLAYS = "remote.displays"
    const val DISPLAY_LIST = "remote.displayList"
    const val START = "remote.start"
    const val STARTED = "remote.started"
    const val STOP = "remote.stop"
    const val STOPPED = "remote.stopped"
    /**
     * ALIVE and ALIVE_ANSWER both map to body-less singletons in encode and decode.
     */
    const val ALIVE = "remote.alive"
    const val ALIVE_ANSWER = "remote.aliveAnswer"
    const val KEYFRAME = "remote.keyframe"

    // ── Channel media ────────────────────────────────────────────────────────────
    const val LOCKED = "remote.locked"
    const val CURSOR = "remote.cursor"
    const val CURSOR_SHAPE = "remote.cursorShape"

    /** Encode-rate signaling, on the control channel. */
    const val BITRATE = "remote.bitrate"

    /** Clock signaling, on the control channel. */
    const val CLOCK = "remote.clock"

    // ── PIN protection ───────────────────────────────────────────────────────────
    const val PIN_ASK = "remote.pinAsk"
    /**
     * PIN and PIN_RESULT carry bodies, while FORGET is sent as a bare type.
     */
    const val PIN = "remote.pin"
    const val PIN_RESULT = "remote.pinResult"
    const val FORGET = "remote.forget"

    /** The PIN check accepted the attempt. */
    const val PIN_RIGHT = "ok"

    /** The PIN check refused the attempt. */
    const val PIN_WRONG = "wrong"

    /** The PIN can no longer be entered; no further attempt will be accepted. */
    const val PIN_LOCKED = "locked"

    // ── Stop/Denial reasons ─────────────────────────────────────

    const val REASON_USER = "user"

    /**
     * The reason strings are plain values, not message types, so they never appear in types and
     * decode never matches them.
     */
    const val REASON_DEVICE = "device"

    const val REASON_OFF = "off"

    const val REASON_NOT_INCLUDED = "not-included"

    const val REASON_DEVICE_OFF = "device-off"

    const val REASON_BUSY = "busy"

    const val REASON_PERMISSION = "permission"

    const val REASON_FAILED = "failed"

    const val REASON_IDLE = "idle"

    const val REASON_ENDED = "ended"

    const val REASON_NO_PIN = "no-pin"

    /**
     * The size bounds are inclusive and apply to both maxWidth and maxHeight in valid. For
     * example, 1920 by 1080 at 30 fps passes, but a width of 100 fails because it is below 160.
     */
    private const val MIN_SIZE = 160
    private const val MAX_SIZE = 7680
    /**
     * Only the upper fps bound is named here, and valid hard-codes the lower bound as 1.
     */
    private const val MAX_FPS = 60

    /**
     * Lists the 19 message type strings that encode and decode handle, excluding the PIN result
     * and reason values. A new variant needs an entry here as well as a branch in both functions.
     */
    override val types: List<String> = listOf(
        AVAILABLE, DISPLAYS, DISPLAY_LIST,
        START, STARTED, STOP, STOPPED, ALIVE, ALIVE_ANSWER, KEYFRAME,
        LOCKED, CURSOR, CURSOR_SHAPE, BITRATE, CLOCK,
        PIN_ASK, PIN, PIN_RESULT, FORGET,
    )

    /**
     * The when expression has no else branch, so the compiler demands a branch for every
     * RemoteMessage subtype.
     */
    override fun encode(message: RemoteMessage): ControlMessage = when (message) {
        // Body-less variants are matched by equality against singletons and are built from the
        // type string alone.
        RemoteMessage.Alive -> ControlMessage(ALIVE)
        RemoteMessage.AliveAnswer -> ControlMessage(ALIVE_ANSWER)
        RemoteMessage.Keyframe -> ControlMessage(KEYFRAME)
        RemoteMessage.Displays -> ControlMessage(DISPLAYS)
        RemoteMessage.Stop -> ControlMessage(STOP)
        RemoteMessage.Forget -> ControlMessage(FORGET)
        is RemoteMessage.Available -> ControlMessage(AVAILABLE, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.DisplayList -> ControlMessage(DISPLAY_LIST, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.Start -> ControlMessage(START, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.Started -> ControlMessage(STARTED, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.Stopped -> ControlMessage(STOPPED, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.Locked -> ControlMessage(LOCKED, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.Cursor -> ControlMessage(CURSOR, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.CursorShape -> ControlMessage(CURSOR_SHAPE, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.Bitrate -> ControlMessage(BITRATE, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.Clock -> ControlMessage(CLOCK, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.PinAsk -> ControlMessage(PIN_ASK, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.Pin -> ControlMessage(PIN, linkJson.encodeToJsonElement(message).jsonObject)
        is RemoteMessage.PinResult -> ControlMessage(PIN_RESULT, linkJson.encodeToJsonElement(message).jsonObject)
    }

    // A body that fails to decode yields null instead of an exception.
    override fun decode(message: ControlMessage): RemoteMessage? = when (message.type) {
        // These types return the singleton without reading message.body, so any body sent with
        // them is ignored.
        ALIVE -> RemoteMessage.Alive
        ALIVE_ANSWER -> RemoteMessage.AliveAnswer
        KEYFRAME -> RemoteMessage.Keyframe
        DISPLAYS -> RemoteMessage.Displays
        STOP -> RemoteMessage.Stop
        FORGET -> RemoteMessage.Forget
        // runCatching catches any exception the deserializer throws, such as missing or mistyped
        // fields, and getOrNull turns it into null.
        AVAILABLE -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Available>(message.body) }.getOrNull()
        DISPLAY_LIST -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.DisplayList>(message.body) }.getOrNull()
        // Decoding only checks the shape of a START body, not its ranges. An fps of 0 decodes
        // here, and only valid rejects it.
        START -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Start>(message.body) }.getOrNull()
        STARTED -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Started>(message.body) }.getOrNull()
        STOPPED -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Stopped>(message.body) }.getOrNull()
        LOCKED -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Locked>(message.body) }.getOrNull()
        CURSOR -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Cursor>(message.body) }.getOrNull()
        CURSOR_SHAPE -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.CursorShape>(message.body) }.getOrNull()
        BITRATE -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Bitrate>(message.body) }.getOrNull()
        CLOCK -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Clock>(message.body) }.getOrNull()
        PIN_ASK -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.PinAsk>(message.body) }.getOrNull()
        PIN -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.Pin>(message.body) }.getOrNull()
        // A null result can therefore mean either an unknown type or a body that failed to decode,
        // and callers cannot tell the two apart.
        PIN_RESULT -> runCatching { linkJson.decodeFromJsonElement<RemoteMessage.PinResult>(message.body) }.getOrNull()
        else -> null
    }

    /**
     * Range check beyond the generic decoding: fps in `1..60`, both dimensions
     * in `160..7680` px.
     */
    fun valid(start: RemoteMessage.Start): Boolean =
        start.fps in 1..MAX_FPS &&
            start.maxWidth in MIN_SIZE..MAX_SIZE &&
            start.maxHeight in MIN_SIZE..MAX_SIZE
}
