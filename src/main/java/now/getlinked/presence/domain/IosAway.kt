/*
 * Judges from device form, presence and reach failure whether an iPhone counts as closed, and
 * whether a self-reported state is anything other than Awake.
 */
package now.getlinked.presence.domain

import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.ReachFailure

// Decides whether an iOS device counts as closed.
object IosAway {
    // Whether their iPhone counts as closed right now.
    fun closed(form: DeviceForm?, presence: DevicePresence, failure: ReachFailure? = null): Boolean {
        // A null form counts as non-iOS, so it is never closed.
        if (form?.isIos() != true) return false
        // As an expression, this when must cover every presence, so any new kind forces a choice
        // here.
        return when (presence) {
            DevicePresence.Connected, DevicePresence.Nearby -> false
            // Online but not woken by the reach attempt still counts as closed.
            DevicePresence.Online -> failure == ReachFailure.NotWoken
            is DevicePresence.LastSeen, DevicePresence.Unknown -> true
        }
    }

    // Whether they have said themselves that they're not awake.
    fun saidAway(seen: Seen?): Boolean = seen != null && seen.state != Presence.Awake
}
