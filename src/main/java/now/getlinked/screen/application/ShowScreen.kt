/*
 * Tracks one outgoing screen offer to a single target peer as a flow of that target's fingerprint
 * paired with its state. Link replies, session closures and local ScreenShare events all go
 * through the private set, which only changes the state of the stored target and ignores other
 * peers. Callers start with offer, may cancel, end or time it out with noAnswer, clear a finished
 * entry with dismiss, and call close to withdraw a pending offer and detach every listener.
 */
package now.getlinked.screen.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.domain.ScreenMessages
import now.getlinked.screen.presenters.ShowScreenPort

/**
 * This side's screen offer, always directed at one peer. [state] tracks it since the offer
 * went out.
 */
class ShowScreen(private val link: LinkChannel, share: ScreenShare, private val stop: () -> Unit = {}) : ShowScreenPort {
    // Null before the first offer and after dismiss; while null, set does nothing, so replies and
    // share events arriving then are dropped.
    private val mutableState = MutableStateFlow<Pair<Fingerprint, ShowScreenState>?>(null)
    override val state: StateFlow<Pair<Fingerprint, ShowScreenState>?> = mutableState.asStateFlow()
    private val tv get() = mutableState.value?.first
    private val current get() = mutableState.value?.second

    private val registrations = listOf(
        link.handle(ScreenMessages) { peer, message ->
            if (peer.fingerprint != tv) return@handle
            // A refusal message only counts while the offer is unanswered; after Asking or Showing
            // it is ignored.
            if (current != ShowScreenState.Offering || message !is ScreenMessage.Refused) return@handle
            set(ShowScreenState.Refused(message.reason))
        },
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                // Refused and NoAnswer are not live, so a disconnect after them keeps that result.
                if (peer.fingerprint != tv || !isLive(current)) return
                set(ShowScreenState.Ended("disconnected"))
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {}
        }),
    )

    // Mirrors what the target reports back: Asked moves to Asking, Capturing to Showing,
    // Ended carries the reason.
    init {
        share.observe { event ->
            if (event.peer != tv) return@observe
            // Asked and Refused act only on an unanswered offer, while Capturing and Ended act in
            // any live state; a busy refusal while Offering becomes Ended("busy"), not Refused.
            when (event) {
                is ScreenSharing.Asked -> if (current == ShowScreenState.Offering) set(ShowScreenState.Asking)
                is ScreenSharing.Refused -> if (current == ShowScreenState.Offering) {
                    set(if (event.busy) ShowScreenState.Ended("busy") else ShowScreenState.Refused("not-included"))
                }

                is ScreenSharing.Capturing -> if (isLive(current)) set(ShowScreenState.Showing)
                is ScreenSharing.Ended -> if (isLive(current)) set(ShowScreenState.Ended(event.reason))
            }
        }
    }

    /** The peer of a live session other than [device], if any. */
    fun elsewhere(device: Fingerprint): Fingerprint? =
        tv?.takeIf { it != device }?.takeIf { isLive(current) }

    /** Returns whether the offer was sent at all; a live session with another peer is stopped first. */
    override fun offer(tv: Fingerprint): Boolean {
        val moved = elsewhere(tv)
        // A live session with a different target is torn down first: an unanswered one by cancel,
        // a further one by the stop callback.
        if (moved != null) if (current == ShowScreenState.Offering) cancel() else stop()
        mutableState.value = tv to ShowScreenState.Offering
        if (link.send(tv, ScreenMessages, ScreenMessage.Offer)) return true
        // A failed send keeps the new target, recorded as Ended("disconnected"), rather than
        // clearing the state.
        mutableState.value = tv to ShowScreenState.Ended("disconnected")
        return false
    }

    /** True when [peer] is the target of a pending offer. */
    fun admits(peer: Fingerprint): Boolean = peer == tv && current == ShowScreenState.Offering

    /** Stops an offer still being asked. */
    override fun cancel() {
        val peer = tv ?: return
        if (current == ShowScreenState.Offering) {
            // Stopped is sent only for an unanswered offer; otherwise cancel changes nothing.
            link.send(peer, ScreenMessages, ScreenMessage.Stopped("user"))
            set(ShowScreenState.Ended("user"))
        }
    }

    /** Ends the live session with [device]; returns whether there was one. */
    fun end(device: Fingerprint): Boolean {
        if (device != tv || !isLive(current)) return false
        // Asking or Showing go through the stop callback, which does not change the state here
        // directly.
        if (current == ShowScreenState.Offering) cancel() else stop()
        return true
    }

    /** No answer arrived in time. */
    override fun noAnswer() {
        if (current == ShowScreenState.Offering) set(ShowScreenState.NoAnswer)
    }

    /** Drops a finished or cancelled offer. */
    override fun dismiss() {
        // A live offer or session is never cleared, so dismiss before an answer keeps the entry.
        if (!isLive(current)) mutableState.value = null
    }

    fun close() {
        cancel()
        // Cancelling first lets a pending offer send Stopped before the link handlers are removed.
        registrations.forEach { it.cancel() }
    }

    private fun set(state: ShowScreenState) {
        val peer = tv ?: return
        mutableState.value = peer to state
    }

    private fun isLive(state: ShowScreenState?) = state == ShowScreenState.Offering ||
        state == ShowScreenState.Asking ||
        state == ShowScreenState.Showing
}
