/*
 * Lists the Mac Settings window's sections; MacSettingsUiState.section holds the selected one.
 */
package now.getlinked.settings.ui

enum class MacSettingsSection {
  Home,
  Calls,
  Messages,
  Audio,
  Cameras,
  Devices,
  Sharing,
  Features,
  Remote,
  Terminal,
  BrowseFiles,
  Deck,
  General,
  Advanced,
  Developer,
}
