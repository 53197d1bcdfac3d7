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
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.settings.ports.LinkSettingsStore

/** Settings of [serializer]'s kind saved in [file]; an absent or unreadable file gives [defaults]. */
open class HeldSettings<T>(private val file: File, private val serializer: KSerializer<T>, defaults: T) {
    private val json = Json { ignoreUnknownKeys = true }
    private val current = MutableStateFlow(
        file.takeIf { it.isFile }
            ?.let { runCatching { json.decodeFromString(serializer, it.readText()) }.getOrNull() }
            ?: defaults,
    )
    val settings: StateFlow<T> = current.asStateFlow()

    @Synchronized fun update(change: (T) -> T) {
        val next = change(current.value)
        current.value = next
        file.parentFile?.mkdirs()
        file.writeText(json.encodeToString(serializer, next))
    }
}

/** [LinkSettingsStore] saved in [file]. */
class HeldLinkSettings(file: File) : HeldSettings<LinkSettings>(file, LinkSettings.serializer(), LinkSettings()), LinkSettingsStore
