package now.getlinked.settings.ui

import now.getlinked.install.ui.InstallUiState
import now.getlinked.recents.domain.RecentDevices
import now.getlinked.store.ui.YourDevices

/**
 * State for the Mac Settings window.
 */
data class MacSettingsUiState(
  val section: MacSettingsSection,
  val devices: List<SettingsDevice>,
  val extending: ExtendingState?,
  val unreadNotifications: Int,
  val general: GeneralSettings,
  val connection: ConnectionSettings,
  val phone: PhoneSettings,
  val files: FilesSettings,
  val display: DisplaySettings,
  val search: String = "",
  // install flow
  val install: InstallUiState? = null,
  // device rename flow
  val renaming: DeviceRename? = null,
  val devicePage: DevicePage? = null,
  val remote: RemoteScreenPage = RemoteScreenPage(),
  val terminal: TerminalPage = TerminalPage(),
  val browseFiles: BrowseFilesPage = BrowseFilesPage(),
  val chooseDevices: YourDevices? = null,
  val recents: RecentDevices = RecentDevices.EMPTY,
)
