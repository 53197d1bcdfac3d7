package now.getlinked.link.presenters

import now.getlinked.link.ui.PhoneHomeUiState

/** Stamps each device with whether its id is in the `decks` id set. */
internal val homeWithDecks: suspend (PhoneHomeUiState, Set<String>) -> PhoneHomeUiState =
    { home, decks ->
        home.copy(devices = home.devices.map { it.copy(deck = it.id in decks) })
    }
