/*
 * What the clipboard carries: plain text or a PNG picture.
 */
package now.getlinked.clipboard.domain

/** One clipboard content. */
sealed interface Clip {
    data class Text(val text: String) : Clip

    class Png(val bytes: ByteArray) : Clip {
        override fun equals(other: Any?): Boolean = other is Png && other.bytes.contentEquals(bytes)
        override fun hashCode(): Int = bytes.contentHashCode()
    }
}

/** One clip in the clipboard history, numbered in the order it was seen. */
data class ClipEntry(val id: Long, val clip: Clip, val fromPhone: Boolean, val at: Long)
