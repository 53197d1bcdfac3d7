/*
 * Opens settings directly at the Browse Files section via showSettings.
 */
package now.getlinked.mac.app

import now.getlinked.settings.ui.MacSettingsSection

internal suspend fun MacApp.showBrowseFilesSettings() {
    showSettings(MacSettingsSection.BrowseFiles)
}
