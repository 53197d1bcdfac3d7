/*
 * Where the phone keeps each Mac's Do Not Disturb settings: one line per Mac in a file of the data
 * folder, the Mac's fingerprint and then the settings' saved line, rewritten on every change.
 */
package now.getlinked.phone

import java.io.File
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.ports.DndSettingsStore
import now.getlinked.link.domain.Fingerprint

/** Each Mac's [DndSettings], kept in [file]; a Mac with no line has the defaults. */
class FileDndSettings(private val file: File) : DndSettingsStore {
    @Synchronized override fun dndSettings(peer: Fingerprint): DndSettings = DndSettings.parse(saved()[peer.value])

    @Synchronized override fun saveDndSettings(peer: Fingerprint, settings: DndSettings) {
        val lines = saved() + (peer.value to settings.line())
        file.parentFile?.mkdirs()
        file.writeText(lines.entries.joinToString("") { (mac, line) -> "$mac $line\n" })
    }

    private fun saved(): Map<String, String> = if (!file.isFile) emptyMap() else
        file.readLines().mapNotNull { line -> line.split(' ', limit = 2).takeIf { it.size == 2 }?.let { it[0] to it[1] } }.toMap()
}
