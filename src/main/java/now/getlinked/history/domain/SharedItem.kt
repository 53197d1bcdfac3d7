/*
 * One thing shared between this device and a linked one: a file, a clipboard text or image, or a
 * text, which way it went, with whom and when.
 */
package now.getlinked.history.domain

/** What was shared. */
enum class SharedKind { File, Clip, ClipImage, Text }

/** Which way a share went, seen from this device. */
enum class SharedDirection { Sent, Received }

/** One share in the history. */
data class SharedItem(
    val kind: SharedKind,
    val direction: SharedDirection,
    /** The file's name or the clip's text. */
    val title: String,
    /** The other device's name. */
    val peer: String,
    val atMs: Long,
    /** Where a received file was saved; empty for the rest. */
    val location: String = "",
)
