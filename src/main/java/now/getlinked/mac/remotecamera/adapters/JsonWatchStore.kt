/*
 * Keeps the camera's watch settings and its history of looks in two small JSON files. A missing
 * or unreadable file reads as the defaults; a failed write is ignored.
 */
package now.getlinked.mac.remotecamera.adapters

import java.io.File
import kotlinx.serialization.json.Json
import now.getlinked.remotecamera.domain.WatchRecord
import now.getlinked.remotecamera.domain.WatchSettings
import now.getlinked.remotecamera.ports.WatchStore

/** A [WatchStore] in [folder]. */
class JsonWatchStore(private val folder: File) : WatchStore {
    private val settingsFile get() = File(folder, "watch-settings.json")
    private val historyFile get() = File(folder, "watch-history.json")

    override suspend fun settings(): WatchSettings =
        runCatching { json.decodeFromString<WatchSettings>(settingsFile.readText()) }.getOrDefault(WatchSettings())

    override suspend fun history(): List<WatchRecord> =
        runCatching { json.decodeFromString<List<WatchRecord>>(historyFile.readText()) }.getOrDefault(emptyList())

    override suspend fun save(settings: WatchSettings) = write(settingsFile, json.encodeToString(settings))

    override suspend fun save(history: List<WatchRecord>) = write(historyFile, json.encodeToString(history))

    // Written beside the file, then renamed into place.
    private fun write(file: File, text: String) {
        runCatching {
            folder.mkdirs()
            val written = File(folder, "${file.name}.new")
            written.writeText(text)
            written.renameTo(file)
        }
    }

    private companion object {
        val json = Json { ignoreUnknownKeys = true }
    }
}
