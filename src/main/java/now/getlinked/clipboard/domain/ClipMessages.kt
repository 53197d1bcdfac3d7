/*
 * Turns clips into Link control messages and back, and cuts large clips into raw part bodies. The
 * outgoing method picks one of two forms. Small text goes as a single Whole message with no parts.
 * Anything else goes as a Begin message carrying the id, mime, byte size and part count, followed
 * by part bodies that are built lazily. On receipt, decode yields a Whole or a Begin, readPart
 * unpacks each part body, and ClipTransfer calls clipOf and travels to rebuild the clip.
 */
package now.getlinked.clipboard.domain

import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/**
 * Encodes clipboard content to Link control json and back, and splits a clip too big for one
 * control json into numbered parts.
 *
 * A small text clip that fits in a single control json ships as [ClipMessage.Whole]. Anything else
 * goes out as a [ClipMessage.Begin] followed by its numbered parts.
 */
object ClipMessages : MessageCodec<ClipMessage> {

    const val FEATURE = "clipboard"
    const val CLIP = "clip"
    const val BEGIN = "clip.begin"

    const val TEXT = "text/plain"
    const val PNG = "image/png"

    /** Largest clip either side accepts. */
    const val MAX_BYTES = 8 * 1024 * 1024

    /** Bytes carried per part. */
    const val PART_BYTES = 512 * 1024

    /** Each part body is prefixed by its transfer id and its index. */
    internal const val PART_HEADER = Int.SIZE_BYTES + Short.SIZE_BYTES

    /**
     * These are the control types this codec claims, matching the branches of encode and decode.
     */
    override val types = listOf(CLIP, BEGIN)

    override fun encode(message: ClipMessage): ControlMessage = when (message) {
        is ClipMessage.Whole ->
            ControlMessage(CLIP, linkJson.encodeToJsonElement(message).jsonObject)
        is ClipMessage.Begin ->
            ControlMessage(BEGIN, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): ClipMessage? = when (message.type) {
        // A body that does not decode yields null instead of throwing.
        CLIP -> linkJson.runCatching { decodeFromJsonElement<ClipMessage.Whole>(message.body) }.getOrNull()
        BEGIN -> linkJson.runCatching { decodeFromJsonElement<ClipMessage.Begin>(message.body) }.getOrNull()
        else -> null
    }

    /** True when the clip can travel at all; beyond [MAX_BYTES] it must stay home. */
    fun fits(clip: Clip): Boolean = when (clip) {
        is Clip.Text -> clip.text.length <= MAX_BYTES && clip.text.encodeToByteArray().size <= MAX_BYTES
        is Clip.Png -> clip.bytes.size <= MAX_BYTES
    }

    /**
     * How a clip leaves the phone. Small text whose control json stays within the size limit is
     * sent whole; everything else goes out as a [ClipMessage.Begin] plus its parts.
     */
    fun outgoing(clip: Clip, id: Long): ClipOutgoing {
        // Text is measured as UTF-8 bytes, so a multi-byte character counts more than once toward
        // PART_BYTES.
        val content = bytes(clip)
        if (clip is Clip.Text && content.size <= PART_BYTES) {
            val whole = ClipMessage.Whole.of(clip)
            // Text under PART_BYTES is checked again after json encoding, because escaping can
            // make the message larger than the raw bytes.
            if (encode(whole).encode().size <= 1048575) {
                return ClipOutgoing(whole, parts = emptySequence())
            }
        }

        // This is ceiling division. For example, 1,200,000 bytes gives (1,200,000 + 524,287) /
        // 524,288 = 3 parts, of 524,288, 524,288 and 151,424 bytes.
        val count = (content.size + PART_BYTES - 1) / PART_BYTES
        val begin = ClipMessage.Begin(id = id, mime = mime(clip), size = content.size, parts = count)
        // The sequence is lazy, so each part body is copied only when the caller iterates parts,
        // and content stays held until then.
        val indexes = (0 until count).asSequence()
        return ClipOutgoing(
            control = begin,
            parts = indexes.map { index -> part(id, index, content) },
        )
    }

    /** Body for one part of a transfer: a 4-byte id, a 2-byte index, then the bytes. */
    private fun part(id: Long, index: Int, bytes: ByteArray): ByteArray {
        // The end of the slice is clamped to the content size, so only the last part can be
        // shorter than PART_BYTES.
        val from = index * PART_BYTES
        val to = minOf(bytes.size, from + PART_BYTES)
        val body = ByteArray(PART_HEADER + (to - from))
        // The header is big-endian, and only the low 32 bits of id are written. readPart reads
        // them back as an Int, which ClipTransfer compares with begin.id.toInt().
        body[0] = (id ushr 24).toByte()
        body[1] = (id ushr 16).toByte()
        body[2] = (id ushr 8).toByte()
        body[3] = id.toByte()
        // The index takes two bytes. With MAX_BYTES and PART_BYTES, a transfer has at most 16
        // parts.
        body[4] = (index ushr 8).toByte()
        body[5] = index.toByte()
        bytes.copyInto(body, PART_HEADER, from, to)
        return body
    }

    /** A part body split back into its transfer id, index and bytes, or null when it is not one. */
    fun readPart(body: ByteArray): ClipPart? {
        // A body that is only a header is rejected as well, so every accepted part carries at
        // least one byte.
        if (body.size <= PART_HEADER) return null
        // Folds the four id bytes big-endian into an Int. Masking with 0xFF stops sign extension,
        // and a set top bit gives a negative id.
        val id = (0 until Int.SIZE_BYTES).fold(0) { acc, at -> (acc shl 8) or (body[at].toInt() and 0xFF) }
        val index = ((body[4].toInt() and 0xFF) shl 8) or (body[5].toInt() and 0xFF)
        return ClipPart(id, index, body.copyOfRange(PART_HEADER, body.size))
    }

    /** The clip a mime and bytes describe, or null for a kind this build does not carry. */
    internal fun clipOf(mime: String, bytes: ByteArray): Clip? = when (mime) {
        TEXT -> Clip.Text(bytes.decodeToString())
        PNG -> Clip.Png(bytes)
        else -> null
    }

    /** True when this build understands `mime` enough to carry it. */
    internal fun travels(mime: String): Boolean = mime == TEXT || mime == PNG

    /** A Mac peer always takes clips; any other peer only when it offers the clipboard feature. */
    fun takesClips(peer: LinkPeer): Boolean = peer.kind == "mac" || peer.offers(FEATURE)

    private fun bytes(clip: Clip): ByteArray = when (clip) {
        is Clip.Text -> clip.text.encodeToByteArray()
        is Clip.Png -> clip.bytes
    }

    private fun mime(clip: Clip): String = when (clip) {
        is Clip.Text -> TEXT
        is Clip.Png -> PNG
    }
}
