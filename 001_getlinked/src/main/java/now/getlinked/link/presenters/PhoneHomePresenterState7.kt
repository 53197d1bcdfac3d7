package now.getlinked.link.presenters

import now.getlinked.link.ui.PhoneHomeUiState

/** Stamps the pending flag on the home-screen state. */
internal val PhoneHomePresenterState7: suspend (PhoneHomeUiState, Boolean) -> PhoneHomeUiState =
    { home, pending ->
        home.copy(devicesPending = pending)
    }
