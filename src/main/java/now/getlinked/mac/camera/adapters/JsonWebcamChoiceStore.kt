/*
 * Persists the chosen webcam as JSON in one file: load decodes the whole file and falls back to a
 * default WebcamChoice on any failure, while save writes a sibling file, renames it over the
 * target and swallows errors.
 */
package now.getlinked.mac.camera.adapters

import java.io.File
import kotlinx.serialization.json.Json
import kotlin.io.readText
import kotlin.io.writeText
import now.getlinked.camera.domain.WebcamChoice
import now.getlinked.camera.ports.WebcamChoiceStore

/**
 * A [WebcamChoiceStore] backed by one small JSON file. [load] answers "nothing chosen yet" on a
 * missing, unreadable, or unparseable file; [save] ignores failures.
 */
class JsonWebcamChoiceStore(private val file: File) : WebcamChoiceStore {

    override fun load(): WebcamChoice = runCatching {
        json.decodeFromString<WebcamChoice>(file.readText())
    }.getOrDefault(WebcamChoice())

    override fun save(choice: WebcamChoice) {
        runCatching {
            file.parentFile?.mkdirs()
            // Write beside it, then rename it into place.
            val written = File(file.parentFile, "${file.name}.new")
            written.writeText(json.encodeToString(choice))
            written.renameTo(file)
        }
    }

    private companion object {
        /**
         * ignoreUnknownKeys makes load accept a file holding fields that WebcamChoice lacks,
         * rather than falling back to the default.
         */
        val json = Json { ignoreUnknownKeys = true }
    }
}
