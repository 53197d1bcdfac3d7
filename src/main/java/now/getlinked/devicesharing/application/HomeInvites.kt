/*
 * The invites sent to this account, as the home page's invites section shows them: accepting one
 * joins its share, ignoring one turns it down.
 */
package now.getlinked.devicesharing.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.devicesharing.domain.InviteForMe
import now.getlinked.devicesharing.ui.InvitesSectionEvent

/** [expanded] is whether the section lists every invite. */
class HomeInvites(
    private val shares: DeviceShares,
    expanded: StateFlow<Boolean>,
    private val scope: CoroutineScope,
) {
    data class State(
        val invites: List<InviteForMe> = emptyList(),
        val expanded: Boolean = true,
    )

    val state: StateFlow<State> =
        combine(shares.invitesForMe, expanded, ::State).stateIn(scope, SharingStarted.Eagerly, State())

    fun onEvent(event: InvitesSectionEvent) {
        when (event) {
            is InvitesSectionEvent.Accept -> scope.launch { shares.accept(FOR_ME + event.invite.id) }
            is InvitesSectionEvent.Ignore -> scope.launch { shares.rejectInvite(event.invite.id) }
        }
    }

    private companion object {
        /** How an invite sent to this account is named to the cloud (see InviteCode.forMeId). */
        const val FOR_ME = "me:"
    }
}
