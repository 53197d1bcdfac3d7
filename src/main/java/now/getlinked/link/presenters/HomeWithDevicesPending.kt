package now.getlinked.link.presenters

import now.getlinked.link.ui.PhoneHomeUiState

/** Stamps the pending flag on the home-screen state. */
internal val homeWithDevicesPending: suspend (PhoneHomeUiState, Boolean) -> PhoneHomeUiState =
    { home, pending ->
        home.copy(devicesPending = pending)
    }
