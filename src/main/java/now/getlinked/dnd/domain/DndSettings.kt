/*
 * Do Not Disturb syncing between the Mac and one device: which way it syncs and whether it is on.
 * Saved as one line, "<sync> <enabled>".
 */
package now.getlinked.dnd.domain

import kotlinx.serialization.Serializable

/** Which way Do Not Disturb follows between the two sides. */
enum class DndSync { Both, ToDevice, ToMac, Off }

/** Which side a Do Not Disturb view stands on. */
enum class DndSide { Mac, Device }

/** One device's Do Not Disturb settings. */
@Serializable
data class DndSettings(val sync: DndSync = DndSync.Both, val enabled: Boolean = true) {

    /** The Mac's Do Not Disturb turns the device's on and off: syncing is on and runs toward the device. */
    val macControlsPhone: Boolean get() = enabled && (sync == DndSync.Both || sync == DndSync.ToDevice)

    /** The saved form. */
    fun line(): String = "${sync.name} $enabled"

    companion object {
        /** A saved line; anything unreadable gives the defaults for that part. */
        fun parse(line: String?): DndSettings {
            val parts = line.orEmpty().trim().split(' ')
            val sync = DndSync.entries.firstOrNull { it.name == parts.getOrNull(0) } ?: DndSync.Both
            val enabled = parts.getOrNull(1)?.toBooleanStrictOrNull() ?: true
            return DndSettings(sync, enabled)
        }
    }
}
