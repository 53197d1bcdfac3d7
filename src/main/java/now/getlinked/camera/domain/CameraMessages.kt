/*
 * Maps camera messages to and from the shared ControlMessage envelope, keyed by a type string.
 * encode picks the type from the message subtype and, for messages with fields, serializes the
 * message through linkJson into the JSON object body. Stop, Keyframe and ListLenses carry no
 * fields and travel as the type alone. decode switches on the type string and reverses this,
 * returning null for unknown types or for bodies that fail to parse, so callers can skip what they
 * cannot read.
 */
package now.getlinked.camera.domain

import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/**
 * Codec for the `camera` feature.
 */
object CameraMessages : MessageCodec<CameraMessage> {

    const val FEATURE: String = "camera"

    const val START: String = "camera.start"
    const val STARTED: String = "camera.started"
    const val STOPPED: String = "camera.stopped"
    const val STOP: String = "camera.stop"
    const val KEYFRAME: String = "camera.keyframe"
    const val LIST: String = "camera.list"
    const val LENSES: String = "camera.lenses"
    const val ZOOM: String = "camera.zoom"

    // Stopped reasons.
    const val REASON_USER: String = "user"
    const val REASON_BUSY: String = "busy"
    const val REASON_UNAVAILABLE: String = "unavailable"
    const val REASON_DISCONNECTED: String = "disconnected"

    /**
     * Every type string decode recognises; a new message type needs an entry here as well as
     * branches in encode and decode.
     */
    override val types: List<String> =
        listOf(START, STARTED, STOPPED, STOP, KEYFRAME, LIST, LENSES, ZOOM)

    /**
     * The when has no else branch, so it must cover every CameraMessage subtype, and a new subtype
     * needs its own branch here.
     */
    override fun encode(message: CameraMessage): ControlMessage = when (message) {
        is CameraMessage.Start -> ControlMessage(
            START,
            linkJson.encodeToJsonElement(CameraMessage.Start.serializer(), message).jsonObject,
        )
        is CameraMessage.Started -> ControlMessage(
            STARTED,
            linkJson.encodeToJsonElement(CameraMessage.Started.serializer(), message).jsonObject,
        )
        is CameraMessage.Stopped -> ControlMessage(
            STOPPED,
            linkJson.encodeToJsonElement(CameraMessage.Stopped.serializer(), message).jsonObject,
        )
        // With no body, decode matches on the type alone and hands back the same object.
        CameraMessage.Stop -> ControlMessage(STOP)
        CameraMessage.Keyframe -> ControlMessage(KEYFRAME)
        CameraMessage.ListLenses -> ControlMessage(LIST)
        is CameraMessage.Lenses -> ControlMessage(
            LENSES,
            linkJson.encodeToJsonElement(CameraMessage.Lenses.serializer(), message).jsonObject,
        )
        is CameraMessage.Zoom -> ControlMessage(
            ZOOM,
            linkJson.encodeToJsonElement(CameraMessage.Zoom.serializer(), message).jsonObject,
        )
    }

    /**
     * runCatching turns any serialization failure into null instead of an exception, except for
     * STOPPED, which falls back to a default Stopped.
     */
    override fun decode(message: ControlMessage): CameraMessage? = when (message.type) {
        START -> runCatching {
            linkJson.decodeFromJsonElement(CameraMessage.Start.serializer(), message.body)
        }.getOrNull()

        STARTED -> runCatching {
            linkJson.decodeFromJsonElement(CameraMessage.Started.serializer(), message.body)
        }.getOrNull()

        // An unreadable body still counts as stopped, with the default reason.
        STOPPED -> runCatching {
            linkJson.decodeFromJsonElement(CameraMessage.Stopped.serializer(), message.body)
        }.getOrNull() ?: CameraMessage.Stopped()

        STOP -> CameraMessage.Stop
        KEYFRAME -> CameraMessage.Keyframe
        LIST -> CameraMessage.ListLenses

        LENSES -> runCatching {
            linkJson.decodeFromJsonElement(CameraMessage.Lenses.serializer(), message.body)
        }.getOrNull()

        ZOOM -> runCatching {
            linkJson.decodeFromJsonElement(CameraMessage.Zoom.serializer(), message.body)
        }.getOrNull()

        else -> null
    }
}
