package now.getlinked.mac.settings.presenters

import now.getlinked.connection.application.ConnectionService
import now.getlinked.display.domain.DisplaySize
import now.getlinked.mac.settings.ports.MacSettings
import now.getlinked.settings.ui.MacSettingsUiState

/**
 * The next settings screen, built from everything folded in.
 */
internal fun screenStateScreen(presenter: SettingsPresenter): suspend (ConnectionService.Snapshot, MacSettings, SettingsPresenter.Page, SettingsPresenter.Links, DisplaySize) -> MacSettingsUiState = presenter::screen
