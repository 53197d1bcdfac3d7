/*
 * Extension on MacApp that delegates to showSettings with the Home section.
 */
package now.getlinked.mac.app

import now.getlinked.settings.ui.MacSettingsSection

/**
 * Opens settings on the Home page.
 */
internal suspend fun MacApp.showHomeSettings() {
    showSettings(MacSettingsSection.Home)
}
