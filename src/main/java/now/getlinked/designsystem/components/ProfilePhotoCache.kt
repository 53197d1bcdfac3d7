/*
 * The process-wide cache of profile photos by URL. load fetches and decodes a photo off the main
 * thread and keeps it; a failed fetch gives null and is tried again on the next load.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.skia.Image

internal object ProfilePhotoCache {
    private val photos = ConcurrentHashMap<String, ImageBitmap>()

    fun cached(url: String): ImageBitmap? = photos[url]

    fun keep(url: String, photo: ImageBitmap) {
        photos[url] = photo
    }

    suspend fun load(url: String): ImageBitmap? = cached(url) ?: withContext(Dispatchers.IO) {
        runCatching {
            val bytes = URI(url).toURL().openStream().use { it.readBytes() }
            Image.makeFromEncoded(bytes).toComposeImageBitmap()
        }.getOrNull()?.also { keep(url, it) }
    }
}
