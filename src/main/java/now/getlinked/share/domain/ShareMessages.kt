/*
 * Converts share messages to and from the link layer's typed JSON control messages, and holds the
 * limits and helpers the share feature checks data against. encode picks the type string and
 * serializer from the message's subclass. decode does the reverse by type string, and gives null
 * for an unknown type or a body that fails to deserialize, so callers only ever see well-formed
 * messages. File bytes travel outside JSON as binary chunks, whose six-byte head chunk writes and
 * parseChunk reads. Incoming offers can be checked with valid, and offered names and MIME types
 * cleaned with safeName and safeMime.
 */
package now.getlinked.share.domain

import kotlin.io.encoding.Base64
import kotlin.text.CharCategory
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/**
 * Codec and limits for the share feature's messages.
 */
object ShareMessages : MessageCodec<ShareMessage> {

    /**
     * Every type string encode can produce and decode accepts; a new message needs an entry here,
     * a branch in encode and a branch in decode.
     */
    override val types: List<String> = listOf(
        OFFER, ACCEPT, DECLINE,
        ACK, DONE, RESULT, CANCEL,
        LANE,
    )

    /**
     * The when covers every ShareMessage subclass, so each message maps to exactly one type
     * constant and its own serializer; jsonObject requires the serialized message to be a JSON
     * object.
     */
    override fun encode(message: ShareMessage): ControlMessage =
        when (message) {
            is ShareMessage.Offer -> ControlMessage(
                type = OFFER,
                body = linkJson.encodeToJsonElement(ShareMessage.Offer.serializer(), message).jsonObject,
            )
            is ShareMessage.Accept -> ControlMessage(
                type = ACCEPT,
                body = linkJson.encodeToJsonElement(ShareMessage.Accept.serializer(), message).jsonObject,
            )
            is ShareMessage.Decline -> ControlMessage(
                type = DECLINE,
                body = linkJson.encodeToJsonElement(ShareMessage.Decline.serializer(), message).jsonObject,
            )
            is ShareMessage.Ack -> ControlMessage(
                type = ACK,
                body = linkJson.encodeToJsonElement(ShareMessage.Ack.serializer(), message).jsonObject,
            )
            is ShareMessage.Done -> ControlMessage(
                type = DONE,
                body = linkJson.encodeToJsonElement(ShareMessage.Done.serializer(), message).jsonObject,
            )
            is ShareMessage.Result -> ControlMessage(
                type = RESULT,
                body = linkJson.encodeToJsonElement(ShareMessage.Result.serializer(), message).jsonObject,
            )
            is ShareMessage.Cancel -> ControlMessage(
                type = CANCEL,
                body = linkJson.encodeToJsonElement(ShareMessage.Cancel.serializer(), message).jsonObject,
            )
            is ShareMessage.Lane -> ControlMessage(
                type = LANE,
                body = linkJson.encodeToJsonElement(ShareMessage.Lane.serializer(), message).jsonObject,
            )
        }

    /**
     * The serializer is chosen by type string alone; a missing field or wrong shape throws inside
     * runCatching and becomes null, the same result as an unknown type.
     */
    override fun decode(message: ControlMessage): ShareMessage? = when (message.type) {
        OFFER -> runCatching {
            linkJson.decodeFromJsonElement(ShareMessage.Offer.serializer(), message.body)
        }.getOrNull()
        ACCEPT -> runCatching {
            linkJson.decodeFromJsonElement(ShareMessage.Accept.serializer(), message.body)
        }.getOrNull()
        DECLINE -> runCatching {
            linkJson.decodeFromJsonElement(ShareMessage.Decline.serializer(), message.body)
        }.getOrNull()
        ACK -> runCatching {
            linkJson.decodeFromJsonElement(ShareMessage.Ack.serializer(), message.body)
        }.getOrNull()
        DONE -> runCatching {
            linkJson.decodeFromJsonElement(ShareMessage.Done.serializer(), message.body)
        }.getOrNull()
        RESULT -> runCatching {
            linkJson.decodeFromJsonElement(ShareMessage.Result.serializer(), message.body)
        }.getOrNull()
        CANCEL -> runCatching {
            linkJson.decodeFromJsonElement(ShareMessage.Cancel.serializer(), message.body)
        }.getOrNull()
        // A lane record that fails its own checks is dropped.
        LANE -> runCatching {
            linkJson.decodeFromJsonElement(ShareMessage.Lane.serializer(), message.body)
        }.getOrNull()?.takeIf { it.valid() }
        else -> null
    }

    /** A lane token as base-64url without padding. */
    fun laneToken(token: ByteArray): String = tokenCodec.encode(token)

    /**
     * The inverse of laneToken: text that fails to decode, or decodes to any length other than
     * LANE_TOKEN_BYTES, yields null; a 32-byte token is 43 characters when encoded.
     */
    internal fun laneTokenBytes(text: String): ByteArray? =
        runCatching { tokenCodec.decode(text) }.getOrNull()?.takeIf {
            it.size == LANE_TOKEN_BYTES
        }

    /** Parallel streams only where they can matter. */
    fun laneWorthwhile(offer: ShareMessage.Offer): Boolean =
        offer.lanes != null && offer.items.filter { it.isFile }.sumOf { it.size ?: 0L } >=
            LANE_MIN

    /**
     * The feature name takesShares looks for in a peer's offers.
     */
    const val FEATURE = "share"

    /**
     * decode dispatches on these strings alone, so each must stay distinct.
     */
    const val OFFER = "share.offer"
    const val ACCEPT = "share.accept"
    const val DECLINE = "share.decline"
    const val ACK = "share.ack"
    const val DONE = "share.done"
    const val RESULT = "share.result"
    const val CANCEL = "share.cancel"
    const val LANE = "share.lane"

    const val LANE_PURPOSE = "share"

    /** Lane gate: total file bytes at or above this; below, one stream is enough. */
    const val LANE_MIN: Long = 16L * (1 shl 20)

    const val LANES_CAN_DIAL: Int = 1

    const val LANE_HOST_MAX: Int = 64

    /** A lane token's length in bytes. */
    const val LANE_TOKEN_BYTES: Int = 32
    /**
     * Shared by laneToken and laneTokenBytes so both directions use the URL-safe alphabet without
     * '=' padding.
     */
    private val tokenCodec =
        Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT)

    const val CHUNK_BYTES = 512 * 1024

    const val WINDOW = 16

    const val ACK_EVERY = 4
    /**
     * 65,536 UTF-8 bytes; valid applies it to inline text and, through isShareableUrl, to URLs.
     */
    const val MAX_INLINE = 64 * 1024
    /**
     * valid refuses an offer with more items than this, or with none.
     */
    const val MAX_ITEMS = 100

    /** The per-file ceiling. */
    const val MAX_FILE: Long = 4L * (1 shl 30)

    const val TEXT_FILE = "Text.txt"
    /**
     * What safeName returns when nothing usable is left of a name.
     */
    const val FALLBACK_NAME = "Shared file"
    /**
     * A budget in UTF-8 bytes, not characters; safeName stops before the first character that
     * would pass it.
     */
    const val MAX_NAME_BYTES = 200

    const val OFF = "off"
    const val BUSY = "busy"
    const val SPACE = "space"
    const val FAILED = "failed"
    const val OFFLINE = "offline"
    const val DISCONNECTED = "disconnected"
    const val CANCELLED = "cancelled"
    const val TOO_MANY = "too-many"
    const val DECLINED = "declined"
    const val TIMEOUT = "timeout"
    val ASK_WAIT: Duration = 2.toDuration(DurationUnit.MINUTES)
    const val UNREACHABLE = "unreachable"

    /** Length of a chunk's head: four bytes of id, two of item. */
    private const val HEAD_BYTES = 6

    /** Lift a stream chunk's head. */
    fun parseChunk(body: ByteArray): Chunk? {
        // A body shorter than the head cannot hold an id and item, so it gives null instead of an
        // out-of-range read; exactly six bytes gives an empty payload.
        if (body.size < HEAD_BYTES) return null
        // Big-endian, with each byte masked by 0xFF to stop sign extension: bytes 00 00 01 02 give
        // id 258, and a first byte of 0x80 or more gives a negative id.
        val id = ((body[0].toInt() and 0xFF) shl 24) or
            ((body[1].toInt() and 0xFF) shl 16) or
            ((body[2].toInt() and 0xFF) shl 8) or
            (body[3].toInt() and 0xFF)
        // Read as unsigned 16 bits, 0 through 65,535; bytes 01 00 give 256.
        val item = ((body[4].toInt() and 0xFF) shl 8) or (body[5].toInt() and 0xFF)
        // The payload is copied out, so the Chunk shares no storage with body.
        return Chunk(id, item, body.copyOfRange(HEAD_BYTES, body.size))
    }

    /** Build one chunk: the id and item head, then the given range of bytes. */
    fun chunk(id: Int, item: Int, bytes: ByteArray, from: Int = 0, length: Int = bytes.size - from): ByteArray {
        // Sized to head plus length; length defaults to the rest of bytes after from, so chunk(7,
        // 1, data) wraps all of data.
        val packet = ByteArray(HEAD_BYTES + length)
        // High byte first, matching parseChunk; toByte keeps only the low eight bits of each
        // shift, so id 258 is written as 00 00 01 02.
        packet[0] = (id ushr 24).toByte()
        packet[1] = (id ushr 16).toByte()
        packet[2] = (id ushr 8).toByte()
        packet[3] = id.toByte()
        // Only the low 16 bits of item are written, and parseChunk reads them back unsigned.
        packet[4] = (item ushr 8).toByte()
        packet[5] = item.toByte()
        // copyInto throws if from or from + length falls outside bytes, so the caller's range must
        // lie within the array.
        bytes.copyInto(packet, HEAD_BYTES, startIndex = from, endIndex = from + length)
        return packet
    }

    class Chunk(val id: Int, val item: Int, val bytes: ByteArray)

    /**
     * Format characters outside the BMP, which a per-char category check
     * cannot see: shorthand format controls, musical formatting controls
     * and tag characters.
     */
    private val INVISIBLE_SUPPLEMENTARY =
        Triple(113824..113827, 119155..119162, 917504..917631)

    /**
     * Keeps characters in order but drops controls, format characters, line and paragraph
     * separators, unpaired surrogates and the supplementary ranges above. A valid pair is joined
     * into its code point for the range test and is kept or dropped whole, so a pair is never
     * split.
     */
    private fun visible(name: String): String {
        val surrogates = StringBuilder(name.length)
        var index = 0
        while (index < name.length) {
            val high = name[index]
            if (
                high.isHighSurrogate() &&
                index + 1 < name.length &&
                name[index + 1].isLowSurrogate()
            ) {
                // UTF-16 decoding: the pair D83D DE00 gives 65536 + (0x3D shl 10) + 0x200 = 65536
                // + 62464 + 512 = 128512.
                val point = 65536 + ((high.code - 0xD800) shl 10) +
                    (name[index + 1].code - 0xDC00)
                if (
                    point !in INVISIBLE_SUPPLEMENTARY.first &&
                    point !in INVISIBLE_SUPPLEMENTARY.second &&
                    point !in INVISIBLE_SUPPLEMENTARY.third
                ) {
                    surrogates.append(high).append(name[index + 1])
                }
                index += 2
                continue
            }
            // Reached for a BMP character or a surrogate without its partner; a lone surrogate has
            // category SURROGATE and so is dropped.
            val invisible = high.category == CharCategory.CONTROL ||
                high.category == CharCategory.FORMAT ||
                high.category == CharCategory.LINE_SEPARATOR ||
                high.category == CharCategory.PARAGRAPH_SEPARATOR ||
                high.category == CharCategory.SURROGATE
            if (!invisible) surrogates.append(high)
            index++
        }
        return surrogates.toString()
    }

    /** Turn an offered file name into a basename safe to write. */
    fun safeName(name: String): String {
        // Whichever of slash or backslash comes last wins, so both path styles lose their folders;
        // a name with neither gives -1 and is kept whole, and a/b\c.txt becomes c.txt.
        val separator = name.lastIndexOf('/').coerceAtLeast(name.lastIndexOf('\\'))
        val base = name.substring(separator + 1)
            .let(::visible)
            .trim()
        // Leading dots go.
        val trimmed = base.trimStart('.').trim()
        // A name of only dots, spaces or invisible characters, such as "..", ends here.
        if (trimmed.isEmpty()) return FALLBACK_NAME
        val out = StringBuilder()
        var used = 0
        var index = 0
        // Steps by whole characters so a surrogate pair is never cut; each piece's UTF-8 size
        // counts against the budget, so 100 two-byte characters fill 200 bytes exactly and a 101st
        // is left off.
        while (index < trimmed.length) {
            val end = if (trimmed[index].isHighSurrogate() && index + 1 < trimmed.length) {
                index + 2
            } else {
                index + 1
            }
            val piece = trimmed.substring(index, end)
            val bytes = piece.encodeToByteArray().size
            if (used + bytes > MAX_NAME_BYTES) break
            out.append(piece)
            used += bytes
            index = end
        }
        // A cut can leave a trailing space, so the result is trimmed again.
        return out.toString().trim().ifEmpty { FALLBACK_NAME }
    }

    private val URL_SCHEMES =
        setOf("http", "https", "mailto", "tel", "geo")

    /** Whether a URL is small enough and has an allowed scheme. */
    fun isShareableUrl(url: String): Boolean {
        // The size is counted in UTF-8 bytes, the same measure as the inline text limit.
        if (url.encodeToByteArray().size > MAX_INLINE) return false
        // A URL with no colon gets the empty default and matches no scheme; lowercasing lets
        // HTTPS: pass.
        val scheme = url.substringBefore(':', "").lowercase()
        return scheme in URL_SCHEMES
    }

    /**
     * Each item is checked by its kind. A file needs a name and a size from 0 to MAX_FILE
     * (4,294,967,296 bytes); a missing size becomes -1 and fails. Text and url items need their
     * field within the inline limit, and any other kind fails the whole offer.
     */
    fun valid(offer: ShareMessage.Offer): Boolean {
        if (offer.items.isEmpty() || offer.items.size > MAX_ITEMS) return false
        return offer.items.all { item ->
            when (item.kind) {
                "file" -> item.name != null &&
                    (item.size ?: -1) in 0..MAX_FILE
                "text" -> item.text != null &&
                    item.text.encodeToByteArray().size <= MAX_INLINE
                "url" -> item.url != null && isShareableUrl(item.url)
                else -> false
            }
        }
    }

    /** MIME from the extension, or octet-stream. */
    fun mimeOfName(name: String): String {
        // Only the last dot counts, so archive.tar.gz maps by gz to application/gzip; a name with
        // no dot or a trailing dot gets octet-stream, and lowercasing lets PHOTO.JPG give
        // image/jpeg.
        val dot = name.lastIndexOf('.')
        if (dot < 0 || dot == name.length - 1) return OCTET_STREAM
        return MIME_BY_EXTENSION[name.substring(dot + 1).lowercase()] ?: OCTET_STREAM
    }

    /**
     * Accept a MIME only in type/subtype form; anything else is octet-stream.
     */
    fun safeMime(mime: String): String =
        if (mime.matches(Regex("^[A-Za-z][\\w.+-]*/[A-Za-z0-9*][\\w.+-]*$"))) {
            // Reached only when the whole string is one type and one subtype of letters, digits,
            // underscore, dot, plus or hyphen, the type starting with a letter; text/plain passes,
            // and text/plain; charset=utf-8 fails on its semicolon and space.
            mime
        } else {
            OCTET_STREAM
        }

    private const val OCTET_STREAM = "application/octet-stream"

    /**
     * The few types worth naming; anything else is octet-stream.
     */
    private val MIME_BY_EXTENSION = mapOf(
        // images
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "png" to "image/png",
        "gif" to "image/gif",
        "webp" to "image/webp",
        "heic" to "image/heic",
        "heif" to "image/heif",
        "bmp" to "image/bmp",
        "avif" to "image/avif",
        "dng" to "image/x-adobe-dng",
        // video
        "mp4" to "video/mp4",
        "m4v" to "video/x-m4v",
        "mov" to "video/quicktime",
        "webm" to "video/webm",
        "mkv" to "video/x-matroska",
        "3gp" to "video/3gpp",
        "avi" to "video/x-msvideo",
        // audio
        "mp3" to "audio/mpeg",
        "m4a" to "audio/mp4",
        "aac" to "audio/aac",
        "wav" to "audio/wav",
        "ogg" to "audio/ogg",
        "oga" to "audio/ogg",
        "opus" to "audio/opus",
        "flac" to "audio/flac",
        "amr" to "audio/amr",
        // documents
        "pdf" to "application/pdf",
        "txt" to "text/plain",
        "md" to "text/markdown",
        "csv" to "text/csv",
        "rtf" to "application/rtf",
        "json" to "application/json",
        "xml" to "text/xml",
        "vcf" to "text/x-vcard",
        "ics" to "text/calendar",
        "doc" to "application/msword",
        "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "xls" to "application/vnd.ms-excel",
        "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "ppt" to "application/vnd.ms-powerpoint",
        "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "odt" to "application/vnd.oasis.opendocument.text",
        "ods" to "application/vnd.oasis.opendocument.spreadsheet",
        "pages" to "application/vnd.apple.pages",
        "numbers" to "application/vnd.apple.numbers",
        "key" to "application/vnd.apple.keynote",
        "epub" to "application/epub+zip",
        // archives and packages
        "zip" to "application/zip",
        "gz" to "application/gzip",
        "7z" to "application/x-7z-compressed",
        "apk" to "application/vnd.android.package-archive",
    )

    /**
     * Mac peers always take shares; others when they offer the feature.
     */
    fun takesShares(peer: LinkPeer): Boolean =
        peer.kind == "mac" || peer.offers(FEATURE)

}
