/*
 * The folder the app keeps its own files in (settings, logs, keys): `getlinked.dataDir` when set,
 * else the user's Application Support folder for the app.
 */
package now.getlinked.mac.platform.adapters

import java.io.File

object DataFolder {
    /** The folder itself, created on first use. */
    val root: File
        get() = File(
            System.getProperty("getlinked.dataDir")
                ?: File(System.getProperty("user.home"), "Library/Application Support/Link").path,
        ).also { it.mkdirs() }

    /** The file [name] inside the folder; the folder exists after this call, the file may not. */
    fun file(name: String): File = File(root, name)
}
