/*
 * One item of a share offer on the wire: a file (name, mime, size), a short text, or a link; and
 * a file as an ask card shows it.
 */
package now.getlinked.share.domain

import kotlinx.serialization.Serializable

/** An offered item; [kind] is "file", "text" or "url". */
@Serializable
data class ShareItem(
    val kind: String,
    val name: String? = null,
    val mime: String? = null,
    val size: Long? = null,
    val text: String? = null,
    val url: String? = null,
) {
    val isFile: Boolean get() = kind == FILE

    companion object {
        const val FILE = "file"
        const val TEXT = "text"
        const val URL = "url"

        fun file(name: String, mime: String, size: Long) = ShareItem(FILE, name = name, mime = mime, size = size)

        fun text(text: String) = ShareItem(TEXT, text = text)

        fun url(url: String) = ShareItem(URL, url = url)
    }
}

/** A file an incoming share asks to deliver. */
data class AskedFile(val name: String, val mime: String, val size: Long)
