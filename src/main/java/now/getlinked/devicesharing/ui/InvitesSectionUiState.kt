/*
 * The invites section of the home page: the invites sent to this account that wait for an answer,
 * and what the section asks for.
 */
package now.getlinked.devicesharing.ui

import now.getlinked.devicesharing.domain.InviteForMe

data class InvitesSectionUiState(
    val invites: List<InviteForMe> = emptyList(),
    /** Whether the section lists every invite or only its summary. */
    val expanded: Boolean = true,
)

/** What the invites section asks for. */
sealed interface InvitesSectionEvent {
    data class Accept(val invite: InviteForMe) : InvitesSectionEvent
    data class Ignore(val invite: InviteForMe) : InvitesSectionEvent
}
