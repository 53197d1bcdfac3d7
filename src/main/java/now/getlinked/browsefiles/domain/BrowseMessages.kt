/*
 * The browse feature's messages: a device reads the folders of a Mac that lets it browse, and has
 * the files it picks sent to it, the Mac reporting how the sending goes under the same id.
 */
package now.getlinked.browsefiles.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.files.domain.FileMessages
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** A browse message. Paths are the Mac's, from its home folder ("/" is home). */
sealed interface BrowseMessage {
    /** Read [path]; the Mac answers with a [Listing] or [Failed]. */
    @Serializable
    data class List(val id: Int, val path: String = "/") : BrowseMessage

    /** The entries of [path]; [home] is the home folder's name. */
    @Serializable
    data class Listing(
        val id: Int,
        val path: String,
        val home: String? = null,
        val entries: kotlin.collections.List<FileMessages.Entry> = emptyList(),
    ) : BrowseMessage

    /** Send these files to the asking device. */
    @Serializable
    data class Fetch(val id: Int, val paths: kotlin.collections.List<String>) : BrowseMessage

    /** [sent] of [total] bytes of a fetch are on their way. */
    @Serializable
    data class Sending(val id: Int, val sent: Long, val total: Long) : BrowseMessage

    /** A fetch arrived: [count] files. */
    @Serializable
    data class Saved(val id: Int, val count: Int) : BrowseMessage

    /** Stop sending a fetch. */
    @Serializable
    data class Cancel(val id: Int) : BrowseMessage

    /** A list or fetch failed; [reason] is one of [BrowseMessages]' reasons. */
    @Serializable
    data class Failed(val id: Int, val reason: String) : BrowseMessage
}

/** Encodes browse messages as control messages and back. */
object BrowseMessages : MessageCodec<BrowseMessage> {
    /** The word a Mac offers when it lets devices browse it. */
    const val FEATURE = "browse"

    const val OFF = "off"
    const val NOT_INCLUDED = "not-included"
    const val NOT_FOUND = "not-found"
    const val DENIED = "denied"
    const val FAILED = "failed"
    const val CANCELLED = "cancelled"

    override val types = listOf(
        "browse.list", "browse.listing", "browse.fetch", "browse.sending", "browse.saved", "browse.cancel", "browse.failed",
    )

    override fun encode(message: BrowseMessage): ControlMessage = when (message) {
        is BrowseMessage.List -> ControlMessage("browse.list", linkJson.encodeToJsonElement(message).jsonObject)
        is BrowseMessage.Listing -> ControlMessage("browse.listing", linkJson.encodeToJsonElement(message).jsonObject)
        is BrowseMessage.Fetch -> ControlMessage("browse.fetch", linkJson.encodeToJsonElement(message).jsonObject)
        is BrowseMessage.Sending -> ControlMessage("browse.sending", linkJson.encodeToJsonElement(message).jsonObject)
        is BrowseMessage.Saved -> ControlMessage("browse.saved", linkJson.encodeToJsonElement(message).jsonObject)
        is BrowseMessage.Cancel -> ControlMessage("browse.cancel", linkJson.encodeToJsonElement(message).jsonObject)
        is BrowseMessage.Failed -> ControlMessage("browse.failed", linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): BrowseMessage? = runCatching {
        val body = message.body
        when (message.type) {
            "browse.list" -> linkJson.decodeFromJsonElement<BrowseMessage.List>(body)
            "browse.listing" -> linkJson.decodeFromJsonElement<BrowseMessage.Listing>(body)
            "browse.fetch" -> linkJson.decodeFromJsonElement<BrowseMessage.Fetch>(body)
            "browse.sending" -> linkJson.decodeFromJsonElement<BrowseMessage.Sending>(body)
            "browse.saved" -> linkJson.decodeFromJsonElement<BrowseMessage.Saved>(body)
            "browse.cancel" -> linkJson.decodeFromJsonElement<BrowseMessage.Cancel>(body)
            "browse.failed" -> linkJson.decodeFromJsonElement<BrowseMessage.Failed>(body)
            else -> null
        }
    }.getOrNull()
}
