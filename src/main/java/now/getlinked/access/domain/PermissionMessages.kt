package now.getlinked.access.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** Between two Macs: ask the other Mac to fix one of its permissions. */
sealed interface PermissionMessage {
    /** Open the settings for [permission] (a [MacPermission] wire). */
    @Serializable
    data class MacFix(val permission: String) : PermissionMessage
}

object PermissionMessages : MessageCodec<PermissionMessage> {
    const val MAC_FIX = "permission.mac-fix"

    override val types = listOf(MAC_FIX)

    override fun encode(message: PermissionMessage): ControlMessage = when (message) {
        is PermissionMessage.MacFix -> ControlMessage(MAC_FIX, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): PermissionMessage? = when (message.type) {
        MAC_FIX -> runCatching { linkJson.decodeFromJsonElement<PermissionMessage.MacFix>(message.body) }.getOrNull()
        else -> null
    }
}
