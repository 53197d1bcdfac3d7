/*
 * The ids of the devices hidden from Google Home, one a line in a file, so what the account sheet's
 * Google Home page switched off stays off across starts.
 */
package now.getlinked.googlehome.presenters

import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.updateAndGet

/** The ids hidden from Google Home, kept in [file]. */
class FileHomeHidden(private val file: File) {
    private val held = MutableStateFlow(file.takeIf { it.isFile }?.readLines()?.filter { it.isNotBlank() }?.toSet() ?: emptySet())
    val hidden: StateFlow<Set<String>> = held.asStateFlow()

    /** Shows the device [id] in Google Home, or hides it. */
    @Synchronized
    fun show(id: String, shown: Boolean) {
        val next = held.updateAndGet { if (shown) it - id else it + id }
        file.parentFile?.mkdirs()
        file.writeText(next.joinToString("") { "$it\n" })
    }
}
