/*
 * Where files sent to this Mac land: each is written under a hidden part name in [folder] and
 * takes its own name (numbered when taken) once whole, or is deleted when the share stops.
 */
package now.getlinked.mac.share.adapters

import java.io.File
import java.io.FileOutputStream
import now.getlinked.link.domain.Fingerprint
import now.getlinked.share.ports.SavedFile
import now.getlinked.share.ports.ShareInbox

class FolderShareInbox(private val folder: File) : ShareInbox {
    override fun fits(bytes: Long): Boolean {
        folder.mkdirs()
        return folder.usableSpace > bytes
    }

    override fun begin(from: Fingerprint, name: String, mime: String, size: Long): ShareInbox.Incoming {
        folder.mkdirs()
        // Only the last path segment of the sender's name is used, so nothing lands outside the folder.
        val safe = File(name).name.takeIf { it.isNotBlank() && it != "." && it != ".." } ?: "file"
        val part = File.createTempFile(".$safe.", ".part", folder)
        val out = FileOutputStream(part)
        return object : ShareInbox.Incoming {
            override fun write(bytes: ByteArray) = out.write(bytes)

            override fun finish(): SavedFile {
                out.close()
                val target = free(safe)
                if (!part.renameTo(target)) {
                    part.copyTo(target)
                    part.delete()
                }
                return SavedFile(target.name, target.path, target.length(), mime)
            }

            override fun discard() {
                runCatching { out.close() }
                part.delete()
            }
        }
    }

    /** [name] in the folder, or "name 2.ext", "name 3.ext"… when it is taken. */
    private fun free(name: String): File {
        val first = File(folder, name)
        if (!first.exists()) return first
        val stem = name.substringBeforeLast('.')
        val ext = name.substringAfterLast('.', "").let { if (it.isEmpty() || it == name) "" else ".$it" }
        return generateSequence(2) { it + 1 }.map { File(folder, "$stem $it$ext") }.first { !it.exists() }
    }
}
