/*
 * Browsing a device's files over the link: the requests a viewer sends (list, stat, read, write,
 * thumbnail, make folder, delete, move), the answers the device sends back, and file bodies on the
 * files channel, each prefixed with its request id.
 */
package now.getlinked.files.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** One file or folder on a device, with its full path. */
data class DeviceFile(
    val path: String,
    val name: String,
    val folder: Boolean,
    val size: Long,
    val modifiedMs: Long,
    val mime: String? = null,
)

/** A files message. */
sealed interface FileMessage {
    /** A viewer's request; the device answers under the same [id]. */
    sealed interface Request : FileMessage {
        val id: Int
    }

    @Serializable
    data class ListFolder(override val id: Int, val folder: String) : Request

    @Serializable
    data class Stat(override val id: Int, val path: String) : Request

    /** [length] bytes from [offset]; the bytes come on the files channel. */
    @Serializable
    data class Read(override val id: Int, val path: String, val offset: Long, val length: Int) : Request

    /** [length] bytes at [offset]; the bytes follow on the files channel. */
    @Serializable
    data class Write(override val id: Int, val path: String, val offset: Long, val length: Int) : Request

    @Serializable
    data class Thumbnail(override val id: Int, val path: String, val size: Int) : Request

    @Serializable
    data class MakeFolder(override val id: Int, val path: String) : Request

    @Serializable
    data class Delete(override val id: Int, val path: String) : Request

    @Serializable
    data class Move(override val id: Int, val from: String, val to: String) : Request

    /** Part of a folder's entries; [more] while parts follow. */
    @Serializable
    data class Listing(val id: Int, val entries: List<FileMessages.Entry>, val more: Boolean = false) : FileMessage

    @Serializable
    data class EntryAnswer(val id: Int, val entry: FileMessages.Entry) : FileMessage

    @Serializable
    data class Done(val id: Int) : FileMessage

    /** A request failed; [reason] is a [FileMessages.Reason] wire. */
    @Serializable
    data class Error(val id: Int, val reason: String) : FileMessage

    /** These folders changed on the device. */
    @Serializable
    data class Changed(val folders: List<String>) : FileMessage
}

/** Encodes files messages as control messages and back. */
object FileMessages : MessageCodec<FileMessage> {
    const val FEATURE = "files"

    /** One entry of a folder. */
    @Serializable
    data class Entry(
        val name: String,
        val folder: Boolean = false,
        val size: Long = 0,
        val modified: Long = 0,
        val mime: String? = null,
    )

    /** Why a request failed. */
    enum class Reason(val wire: String) {
        Failed("failed"),
        NotFound("not-found"),
        Denied("denied"),
        Exists("exists"),
        Space("space"),
        Blocked("blocked");

        companion object {
            /** Unknown reasons read as [Failed]. */
            fun fromWire(wire: String?): Reason = entries.firstOrNull { it.wire == wire } ?: Failed
        }
    }

    private val requests = listOf(
        "files.list", "files.stat", "files.read", "files.write",
        "files.thumbnail", "files.mkdir", "files.delete", "files.move",
    )

    const val LISTING = "files.listing"
    const val ENTRY = "files.entry"
    const val DONE = "files.done"
    const val ERROR = "files.error"
    const val CHANGED = "files.changed"

    override val types = requests + listOf(LISTING, ENTRY, DONE, ERROR, CHANGED)

    override fun encode(message: FileMessage): ControlMessage = when (message) {
        is FileMessage.ListFolder -> ControlMessage("files.list", linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Stat -> ControlMessage("files.stat", linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Read -> ControlMessage("files.read", linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Write -> ControlMessage("files.write", linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Thumbnail -> ControlMessage("files.thumbnail", linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.MakeFolder -> ControlMessage("files.mkdir", linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Delete -> ControlMessage("files.delete", linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Move -> ControlMessage("files.move", linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Listing -> ControlMessage(LISTING, linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.EntryAnswer -> ControlMessage(ENTRY, linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Done -> ControlMessage(DONE, linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Error -> ControlMessage(ERROR, linkJson.encodeToJsonElement(message).jsonObject)
        is FileMessage.Changed -> ControlMessage(CHANGED, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): FileMessage? = runCatching {
        val body = message.body
        when (message.type) {
            "files.list" -> linkJson.decodeFromJsonElement<FileMessage.ListFolder>(body)
            "files.stat" -> linkJson.decodeFromJsonElement<FileMessage.Stat>(body)
            "files.read" -> linkJson.decodeFromJsonElement<FileMessage.Read>(body)
            "files.write" -> linkJson.decodeFromJsonElement<FileMessage.Write>(body)
            "files.thumbnail" -> linkJson.decodeFromJsonElement<FileMessage.Thumbnail>(body)
            "files.mkdir" -> linkJson.decodeFromJsonElement<FileMessage.MakeFolder>(body)
            "files.delete" -> linkJson.decodeFromJsonElement<FileMessage.Delete>(body)
            "files.move" -> linkJson.decodeFromJsonElement<FileMessage.Move>(body)
            LISTING -> linkJson.decodeFromJsonElement<FileMessage.Listing>(body)
            ENTRY -> linkJson.decodeFromJsonElement<FileMessage.EntryAnswer>(body)
            DONE -> linkJson.decodeFromJsonElement<FileMessage.Done>(body)
            ERROR -> linkJson.decodeFromJsonElement<FileMessage.Error>(body)
            CHANGED -> linkJson.decodeFromJsonElement<FileMessage.Changed>(body)
            else -> null
        }
    }.getOrNull()

    /** Whether [peer] serves its files. */
    fun servesFiles(peer: LinkPeer): Boolean = peer.offers(FEATURE)

    /** The file [entry] names in [folder]; null for a name that would leave the folder. */
    fun fileOf(folder: String, entry: Entry): DeviceFile? {
        val name = entry.name
        if (name.isEmpty() || name == "." || name == ".." || '/' in name || '\u0000' in name) return null
        val path = if (folder.endsWith("/")) folder + name else "$folder/$name"
        return DeviceFile(path, name, entry.folder, entry.size.coerceAtLeast(0), entry.modified, entry.mime)
    }

    /** A files-channel body: the request id, big-endian, then the bytes. */
    fun data(id: Int, bytes: ByteArray): ByteArray {
        val body = ByteArray(Int.SIZE_BYTES + bytes.size)
        body[0] = (id ushr 24).toByte()
        body[1] = (id ushr 16).toByte()
        body[2] = (id ushr 8).toByte()
        body[3] = id.toByte()
        bytes.copyInto(body, Int.SIZE_BYTES)
        return body
    }

    /** A files-channel body's id and bytes; null when it is too short to hold an id. */
    fun dataOf(body: ByteArray): Pair<Int, ByteArray>? {
        if (body.size < Int.SIZE_BYTES) return null
        val id = (0 until Int.SIZE_BYTES).fold(0) { acc, at -> (acc shl 8) or (body[at].toInt() and 0xff) }
        return id to body.copyOfRange(Int.SIZE_BYTES, body.size)
    }
}
