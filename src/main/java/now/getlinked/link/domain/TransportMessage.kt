/*
 * Converts link-level control events to and from the generic ControlMessage envelope, which is
 * keyed by a type string. Each variant builds its own envelope in toControl. Variants that carry
 * data encode their fields as a JSON object through linkJson, and the payload-free objects pass
 * only their type. The companion's from reverses this by switching on the type string. A round
 * trip works only while each variant's toControl and its branch in from share the same TYPE
 * constant.
 */
package now.getlinked.link.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.jsonObject

sealed interface TransportMessage {
    @Serializable
    data class Trust(val linked: Boolean) : TransportMessage {
        /**
         * The body is the serialized data class itself, so Trust(true) becomes type "trust" with
         * body {"linked": true}.
         */
        override fun toControl() =
            ControlMessage(TYPE, linkJson.encodeToJsonElement(serializer(), this).jsonObject)

        companion object { const val TYPE = "trust" }
    }
    /**
     * Singletons carry no fields, so only the type identifies them, and from returns the same
     * instance whatever body arrives.
     */
    data object Unlink : TransportMessage {
        override fun toControl() = ControlMessage(TYPE)
        const val TYPE = "unlink"
    }
    @Serializable
    data class Bye(val reason: String) : TransportMessage {
        override fun toControl() =
            ControlMessage(TYPE, linkJson.encodeToJsonElement(serializer(), this).jsonObject)

        companion object { const val TYPE = "bye" }
    }
    data object Ping : TransportMessage { override fun toControl() = ControlMessage(TYPE); const val TYPE = "ping" }
    data object Pong : TransportMessage { override fun toControl() = ControlMessage(TYPE); const val TYPE = "pong" }
    data object Network : TransportMessage { override fun toControl() = ControlMessage(TYPE); const val TYPE = "link.network" }
    @Serializable
    data class Candidates(val candidates: List<Signal.Candidates.Entry>) : TransportMessage {
        override fun toControl() = ControlMessage(
            TYPE,
            linkJson.encodeToJsonElement(serializer(), this).jsonObject,
        )

        companion object { const val TYPE = "link.candidates" }
    }

    data object Handover : TransportMessage {
        override fun toControl() = ControlMessage(TYPE)
        const val TYPE = "link.handover"
    }

    @Serializable
    data class Handed(val whole: Boolean) : TransportMessage {
        override fun toControl() = ControlMessage(
            TYPE,
            linkJson.encodeToJsonElement(serializer(), this).jsonObject,
        )

        companion object { const val TYPE = "link.handed" }
    }

    /**
     * Every variant must implement this, and the string it uses as type must also appear as a
     * branch in from, or the message cannot be read back.
     */
    fun toControl(): ControlMessage

    @Serializable
    data class VideoLost(val channel: Int) : TransportMessage {
        override fun toControl() = ControlMessage(TYPE, linkJson.encodeToJsonElement(serializer(), this).jsonObject)
        companion object { const val TYPE = "link.videolost" }
    }

    /**
     * A type string that matches no TYPE constant falls to the else branch and yields null, as do
     * bodies that fail to decode.
     */
    companion object {
        // Bodies that fail to decode yield null instead of throwing.
        fun from(message: ControlMessage): TransportMessage? = when (message.type) {
            Trust.TYPE -> runCatching { linkJson.decodeFromJsonElement(Trust.serializer(), message.body) }.getOrNull()
            Unlink.TYPE -> Unlink
            Bye.TYPE -> runCatching { linkJson.decodeFromJsonElement(Bye.serializer(), message.body) }.getOrNull()
            Ping.TYPE -> Ping
            Pong.TYPE -> Pong
            Network.TYPE -> Network
            Candidates.TYPE -> runCatching { linkJson.decodeFromJsonElement(Candidates.serializer(), message.body) }.getOrNull()
            Handover.TYPE -> Handover
            Handed.TYPE -> runCatching { linkJson.decodeFromJsonElement(Handed.serializer(), message.body) }.getOrNull()
            // A body that decodes but names a channel outside 0..255, such as 300 or -1, is also
            // turned into null by the takeIf.
            VideoLost.TYPE -> runCatching { linkJson.decodeFromJsonElement(VideoLost.serializer(), message.body) }.getOrNull()
                ?.takeIf { it.channel in 0..255 }
            else -> null
        }
    }
}
