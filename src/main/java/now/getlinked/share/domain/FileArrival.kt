/*
 * Condenses a batch of saved files from one sender into a single arrival value, keeping the file
 * itself only when exactly one landed.
 */
package now.getlinked.share.domain

import now.getlinked.share.ports.SavedFile

public sealed interface FileArrival {
    /** Who sent the files. */
    public val sender: String

    /** Exactly one file landed. */
    public data class One(val file: SavedFile, override val sender: String) : FileArrival

    /** Several files landed together, so only their count is kept. */
    public data class Several(val count: Int, override val sender: String) : FileArrival

    public companion object {
        /** null when nothing landed. */
        public fun of(files: List<SavedFile>, sender: String): FileArrival? = when (files.size) {
            // An empty list yields no arrival, so callers must handle null.
            0 -> null
            // Here single() cannot throw, because the size is already known to be 1.
            1 -> One(files.single(), sender)
            else -> Several(files.size, sender)
        }
    }
}
