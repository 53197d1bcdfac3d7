package now.getlinked.link.presenters

import now.getlinked.link.ui.PhoneHomeUiState
import now.getlinked.recents.domain.RecentDevices

/** Stamps the recent devices on the home-screen state. */
internal val homeWithRecentDevices: suspend (PhoneHomeUiState, RecentDevices) -> PhoneHomeUiState =
    { home, recentDevices ->
        home.copy(recentDevices = recentDevices)
    }
