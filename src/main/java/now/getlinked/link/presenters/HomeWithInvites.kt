package now.getlinked.link.presenters

import now.getlinked.devicesharing.ui.InvitesSectionUiState
import now.getlinked.link.ui.PhoneHomeUiState

/** Stamps the invites section on the home-screen state. */
internal val homeWithInvites: suspend (PhoneHomeUiState, InvitesSectionUiState) -> PhoneHomeUiState =
    { home, invitesSection ->
        home.copy(invites = invitesSection)
    }
