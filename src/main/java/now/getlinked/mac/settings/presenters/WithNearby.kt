package now.getlinked.mac.settings.presenters

import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.recents.domain.RecentDevices
import now.getlinked.settings.ui.MacSettingsUiState

/** Layer nearby access, direct networks and recent devices onto the settings state. */
internal fun withNearby(presenter: SettingsPresenter): suspend (MacSettingsUiState, NearbyAccess, Map<String, DirectNetwork>, RecentDevices) -> MacSettingsUiState = presenter::withNearby
