/*
 * Serves deck workspace calls on macOS. Frontmost-app and app-name reads message NSWorkspace
 * through Objective-C, while opening apps, files and URLs runs the open command through the
 * injected shell with a fixed timeout. Read failures become null or the unchanged input instead of
 * throwing.
 */
package now.getlinked.mac.deck.adapters

import now.getlinked.mac.platform.adapters.ObjC

/** Reads the frontmost app and opens files, URLs, and apps through the system. */
class AppKitDeckWorkspace(
    private val shell: DeckShell,
) : DeckWorkspace {
    /** The bundle id of the app in front right now, or null. */
    override fun frontApp(): String? = runCatching {
        ObjC.autoreleased {
            val workspace = ObjC.msg(ObjC.cls("NSWorkspace"), "sharedWorkspace")
            ObjC.text(ObjC.msg(ObjC.msg(workspace, "frontmostApplication"), "bundleIdentifier"))
        }
    }.getOrNull()

    /** A readable app name for a bundle id, or the input unchanged. */
    override fun appName(app: String): String {
        return runCatching {
            // runCatching is inline, so this return leaves appName directly and skips the
            // workspace lookup.
            if (!isBundleId(app)) return app
            ObjC.autoreleased {
                val workspace = ObjC.msg(ObjC.cls("NSWorkspace"), "sharedWorkspace")
                val url = ObjC.msg(
                    workspace,
                    "URLForApplicationWithBundleIdentifier:",
                    ObjC.string(app),
                )
                // With no app URL the block yields null and the elvis returns the input; a path
                // ending in "Example.app" yields "Example".
                url?.let { ObjC.text(ObjC.msg(it, "lastPathComponent"))?.removeSuffix(".app") }
            }
        }.getOrNull() ?: app
    }

    /** Opens an app by bundle id or name; true when the open command succeeded. */
    override fun openApp(app: String): Boolean {
        // For example, "a.b" is sent with -b as a bundle id, while "My App" contains whitespace
        // and goes with -a as a name.
        val arg = if (isBundleId(app)) "-b" else "-a"
        return shell.run(listOf(OPEN, arg, app), TIMEOUT_MS).ok
    }

    /** Opens a URL or file path; true when the open command succeeded. */
    override fun open(target: String): Boolean =
        shell.run(listOf(OPEN, target), TIMEOUT_MS).ok

    companion object {
        private const val OPEN = "/usr/bin/open"
        private const val TIMEOUT_MS = 15_000L

        /** A bundle id has a dot and no whitespace or slashes. */
        fun isBundleId(app: String): Boolean =
            app.contains('.') && app.none { it.isWhitespace() || it == '/' }
    }
}
