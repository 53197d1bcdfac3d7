/*
 * The ports clipboard sync uses: the local pasteboard it writes received clips to, and the
 * setting that turns syncing on.
 */
package now.getlinked.clipboard.ports

import now.getlinked.clipboard.domain.Clip

/** This device's pasteboard, as the sync writes to it. */
interface Pasteboard {
    fun write(clip: Clip)

    /** Whether the pasteboard already holds [clip]; null when it cannot tell. */
    fun holds(clip: Clip): Boolean? = null
}

/** Whether clips are synced at all. */
interface ClipboardSettings {
    val syncClipboard: Boolean
}
