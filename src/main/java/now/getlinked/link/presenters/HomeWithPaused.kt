package now.getlinked.link.presenters

import now.getlinked.link.ui.PhoneHomeUiState
import now.getlinked.link.ui.ThisDevicePaused

/** Stamps the "This device" pause flag on the home-screen state. */
internal val homeWithPaused: suspend (PhoneHomeUiState, ThisDevicePaused) -> PhoneHomeUiState =
    { home, paused ->
        home.copy(paused = paused)
    }
