/*
 * The TV remote on the link: keys, text and app launches sent to the TV, and the TV's status,
 * apps and app icons sent back.
 */
package now.getlinked.tvremote.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** A TV remote message. */
sealed interface TvRemoteMessage {
    @Serializable
    data class Press(val key: String) : TvRemoteMessage

    @Serializable
    data class Launch(val app: String) : TvRemoteMessage

    @Serializable
    data class Text(val text: String) : TvRemoteMessage

    /** The remote asks for these apps' icons. */
    @Serializable
    data class Icons(val apps: List<String>) : TvRemoteMessage

    /** The TV's key limit, apps and screen. */
    @Serializable
    data class Status(val limit: String? = null, val apps: List<TvApp> = emptyList(), val screen: String? = null) : TvRemoteMessage

    /** One app's icon, base64. */
    @Serializable
    data class Icon(val app: String, val icon: String, val data: String) : TvRemoteMessage
}

/** Encodes TV remote messages as control messages and back. */
object TvRemoteMessages : MessageCodec<TvRemoteMessage> {
    const val KEY = "tv.key"
    const val LAUNCH = "tv.launch"
    const val TEXT = "tv.text"
    const val ICONS = "tv.icons"
    const val STATUS = "tv.status"
    const val ICON = "tv.icon"

    override val types = listOf(KEY, LAUNCH, TEXT, ICONS, STATUS, ICON)

    override fun encode(message: TvRemoteMessage): ControlMessage = when (message) {
        is TvRemoteMessage.Press -> ControlMessage(KEY, linkJson.encodeToJsonElement(message).jsonObject)
        is TvRemoteMessage.Launch -> ControlMessage(LAUNCH, linkJson.encodeToJsonElement(message).jsonObject)
        is TvRemoteMessage.Text -> ControlMessage(TEXT, linkJson.encodeToJsonElement(message).jsonObject)
        is TvRemoteMessage.Icons -> ControlMessage(ICONS, linkJson.encodeToJsonElement(message).jsonObject)
        is TvRemoteMessage.Status -> ControlMessage(STATUS, linkJson.encodeToJsonElement(message).jsonObject)
        is TvRemoteMessage.Icon -> ControlMessage(ICON, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): TvRemoteMessage? = runCatching {
        when (message.type) {
            KEY -> linkJson.decodeFromJsonElement<TvRemoteMessage.Press>(message.body)
            LAUNCH -> linkJson.decodeFromJsonElement<TvRemoteMessage.Launch>(message.body)
            TEXT -> linkJson.decodeFromJsonElement<TvRemoteMessage.Text>(message.body)
            ICONS -> linkJson.decodeFromJsonElement<TvRemoteMessage.Icons>(message.body)
            STATUS -> linkJson.decodeFromJsonElement<TvRemoteMessage.Status>(message.body)
            ICON -> linkJson.decodeFromJsonElement<TvRemoteMessage.Icon>(message.body)
            else -> null
        }
    }.getOrNull()
}
