/*
 * The phone's link settings, kept in a file of the data folder so they hold across starts: every
 * change goes through one state flow, so each reader sees the settings of the last change, and the
 * result is rewritten as JSON (only the values that differ from the defaults).
 */
package now.getlinked.phone

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.settings.ports.LinkSettingsStore

/** [LinkSettingsStore] saved in [file]; an absent or unreadable file gives the defaults. */
class HeldLinkSettings(private val file: File) : LinkSettingsStore {
    private val json = Json { ignoreUnknownKeys = true }
    private val current = MutableStateFlow(
        file.takeIf { it.isFile }
            ?.let { runCatching { json.decodeFromString(LinkSettings.serializer(), it.readText()) }.getOrNull() }
            ?: LinkSettings(),
    )
    override val settings: StateFlow<LinkSettings> = current.asStateFlow()

    @Synchronized override fun update(change: (LinkSettings) -> LinkSettings) {
        val next = change(current.value)
        current.value = next
        file.parentFile?.mkdirs()
        file.writeText(json.encodeToString(LinkSettings.serializer(), next))
    }
}
