/*
 * Declares where the settings screen can navigate; implementers must define showFiles, sendFile,
 * showFinderPrompt, closeMirror and resetApp, while the other calls default to doing nothing.
 */
package now.getlinked.mac.settings.presenters

import now.getlinked.link.domain.Fingerprint

/**
 * Navigation out of the settings screen.
 */
interface SettingsNavigator {
    fun showFiles()

    fun sendFile(fingerprint: String)

    /** Show the Finder prompt. */
    fun showFinderPrompt()

    /** Open the macOS Full Disk Access pane. */
    fun openFullDiskAccess() {}

    /** Show the app's log. */
    fun showLog() {}

    /** Mirror the device [fingerprint]'s screen. */
    fun mirror(fingerprint: String) {}

    /** Open the macOS Displays pane, where the displays are arranged. */
    fun arrangeDisplays() {}

    fun remoteMac(
        fingerprint: String,
    ) {
    }

    /**
     * Takes a Fingerprint value rather than the String that the other peer calls use.
     */
    fun closeMirror(
        peer: Fingerprint,
    )

    fun browseMac(
        fingerprint: String,
    ) {
    }

    fun terminalOnMac(
        fingerprint: String,
    ) {
    }

    fun openTerminal(
        id: Int,
    ) {
    }

    /** End the terminal [id] open on this Mac. */
    fun endTerminal(id: Int) {}

    fun disconnectDevice(
        fingerprint: String,
    ) {
    }

    /** Reset the app. */
    fun resetApp()
}
