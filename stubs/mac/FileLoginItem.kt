/*
 * Stand-in for macOS's login items (stubs/): there is no ServiceManagement here, so the app's
 * opening at login is a marker file in the data folder, there while it is on.
 */
package now.getlinked.stubs.mac

import java.io.File
import now.getlinked.mac.settings.ports.LoginItem

class FileLoginItem(private val file: File) : LoginItem {
    override fun enabled(): Boolean = file.exists()

    override fun enable(on: Boolean) {
        if (on) {
            file.parentFile?.mkdirs()
            file.writeText("")
        } else {
            file.delete()
        }
    }
}
