/*
 * The invite ids already posted to the shade, one a line in a file, so an invite rings once across
 * starts.
 */
package now.getlinked.devicesharing.presenters

import java.io.File

/** [NotifiedInvites] kept in [file]. */
class FileNotifiedInvites(private val file: File) : NotifiedInvites {
    private val ids = file.takeIf { it.isFile }?.readLines()?.filter { it.isNotBlank() }?.toMutableSet() ?: mutableSetOf()

    @Synchronized
    override fun has(id: String): Boolean = id in ids

    @Synchronized
    override fun add(id: String) {
        if (!ids.add(id)) return
        file.parentFile?.mkdirs()
        file.appendText("$id\n")
    }
}
