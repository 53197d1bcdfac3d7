/*
 * Stand-in for the macOS Keychain (SecureStore) where there is no Keychain: each key is one file,
 * readable by its owner only, in a folder of the app's data folder.
 */
package now.getlinked.stubs.mac

import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions
import now.getlinked.mac.link.ports.SecureStore

class FileSecureStore(private val folder: File) : SecureStore {
    private fun fileOf(key: String) = File(folder, key.replace(Regex("[^A-Za-z0-9._-]"), "_"))

    @Synchronized
    override fun read(key: String): ByteArray? = fileOf(key).takeIf { it.isFile }?.readBytes()

    @Synchronized
    override fun write(key: String, value: ByteArray) {
        folder.mkdirs()
        val file = fileOf(key)
        val next = File(folder, file.name + ".tmp")
        next.writeBytes(value)
        runCatching { Files.setPosixFilePermissions(next.toPath(), PosixFilePermissions.fromString("rw-------")) }
        next.renameTo(file)
    }

    @Synchronized
    override fun delete(key: String) {
        fileOf(key).delete()
    }
}
