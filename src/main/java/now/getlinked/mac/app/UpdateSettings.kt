/*
 * Marks browse files as opened in the app settings.
 */
package now.getlinked.mac.app

/** Turns on a single settings flag, keeping all other settings as they are. */
internal suspend fun MacApp.updateSettings() {
    settings.update {
        it.copy(browseFiles = true)
    }
}
