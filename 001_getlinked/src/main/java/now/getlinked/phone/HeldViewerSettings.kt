/*
 * The viewer's settings (the theme, the Always-on viewer, ...), kept in a file of the data folder
 * so they hold across starts: each change is rewritten as JSON (only the values that differ from
 * the defaults), as the link settings are.
 */
package now.getlinked.phone

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import now.getlinked.display.domain.ViewerSettings
import now.getlinked.display.ports.ViewerSettingsStore

/** [ViewerSettingsStore] saved in [file]; an absent or unreadable file gives the defaults. */
class HeldViewerSettings(private val file: File) : ViewerSettingsStore {
    private val json = Json { ignoreUnknownKeys = true }
    private val current = MutableStateFlow(
        file.takeIf { it.isFile }
            ?.let { runCatching { json.decodeFromString(ViewerSettings.serializer(), it.readText()) }.getOrNull() }
            ?: ViewerSettings(),
    )
    override val settings: StateFlow<ViewerSettings> = current.asStateFlow()

    @Synchronized override fun update(change: (ViewerSettings) -> ViewerSettings) {
        val next = change(current.value)
        current.value = next
        file.parentFile?.mkdirs()
        file.writeText(json.encodeToString(ViewerSettings.serializer(), next))
    }
}
