/*
 * Opening at login through ServiceManagement's SMAppService (the app's own main-app service), and
 * moving a legacy login item of an older version (one System Events lists under the app's name)
 * over to it. Off macOS every call does nothing and reports off.
 */
package now.getlinked.mac.settings.adapters

import kotlin.time.Duration.Companion.seconds
import now.getlinked.mac.platform.adapters.CommandRunner
import now.getlinked.mac.platform.adapters.ObjC
import now.getlinked.mac.settings.ports.LoginItem

class SMAppServiceLoginItem(
    private val runner: CommandRunner,
    private val appName: String = "Link",
) : LoginItem {
    private fun service() = ObjC.autoreleased {
        ObjC.framework("ServiceManagement")
        ObjC.msg(ObjC.cls("SMAppService"), "mainAppService")
    }

    /** Whether the app opens at login (SMAppServiceStatusEnabled). */
    override fun enabled(): Boolean = runCatching { ObjC.msgLong(service(), "status") == STATUS_ENABLED }.getOrDefault(false)

    override fun enable(on: Boolean) {
        runCatching {
            ObjC.msgBool(service(), if (on) "registerAndReturnError:" else "unregisterAndReturnError:", null)
        }
    }

    /** A legacy login item under the app's name is removed and the app's service registered instead. */
    fun moveOldItems() {
        val names = script("tell application \"System Events\" to get the name of every login item") ?: return
        if (names.split(',').map(String::trim).contains(appName)) {
            script("tell application \"System Events\" to delete login item \"$appName\"")
            enable(true)
        }
    }

    private fun script(text: String): String? = runner.run("osascript", listOf("-e", text), TIMEOUT)

    private companion object {
        const val STATUS_ENABLED = 1L
        val TIMEOUT = 10.seconds
    }
}
