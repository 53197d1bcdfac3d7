/*
 * Defines the serializable messages for sending a clip whole, or a header announcing one split
 * into parts; a Whole yields a clip only when its type is text/plain, its text is non-null and
 * ClipMessages.fits accepts it.
 */
package now.getlinked.clipboard.domain

import kotlinx.serialization.Serializable

/** Messages exchanged over the clipboard channel. */
sealed interface ClipMessage {

    /** A clip sent in a single message. */
    @Serializable
    data class Whole(val mime: String = "", val text: String? = null) : ClipMessage {
        /** The plain-text clip this message carries if it fits, otherwise null. */
        val clip: Clip?
            get() = (takeIf { mime == "text/plain" }?.text?.let(Clip::Text))?.takeIf(ClipMessages::fits)

        companion object {
            // Tags the text as text/plain, the one type whose text the clip getter reads back,
            // provided it passes fits.
            fun of(clip: Clip.Text): Whole = Whole("text/plain", clip.text)
        }
    }

    /** Header of a clip that is sent in [parts] parts. */
    @Serializable
    data class Begin(val id: Long, val mime: String, val size: Int, val parts: Int) : ClipMessage
}
