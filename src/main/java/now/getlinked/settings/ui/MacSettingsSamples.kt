/*
 * A sample Mac settings state for previews: no devices, every part at its defaults, opened on
 * [section].
 */
package now.getlinked.settings.ui

fun sampleMacSettings(section: MacSettingsSection = MacSettingsSection.General): MacSettingsUiState =
    MacSettingsUiState(
        section = section,
        devices = emptyList(),
        extending = null,
        unreadNotifications = 0,
        general = GeneralSettings(version = "1.0"),
        connection = ConnectionSettings(),
        phone = PhoneSettings(),
        files = FilesSettings(),
        display = DisplaySettings(),
    )
