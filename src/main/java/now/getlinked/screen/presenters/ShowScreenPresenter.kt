/*
 * sends this device's screen to one TV at a time: a start opens or reuses a LinkLease for the TV,
 * has the port send an offer and arms a timeout that reports no answer. port.state is the only
 * source of truth here; it feeds the phases map, and a collector started in init lets the lease go
 * and cancels the timeout as that state moves on. lease, reaching and waiting are shared by start,
 * stop and that collector. A new start always cancels the previous one first. The open sheet is
 * separate UI state, set by fromTile and cleared by Dismiss or Close.
 */
package now.getlinked.screen.presenters

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.screen.application.ShowScreenState
import now.getlinked.screen.ui.ShowScreenEnd
import now.getlinked.screen.ui.ShowScreenEvent
import now.getlinked.screen.ui.ShowScreenPhase
import now.getlinked.screen.ui.ShowScreenRefusal
import now.getlinked.screen.ui.ShowScreenUi

// drives showing this screen on a TV: starting, stopping, the open sheet and the phase per device.
class ShowScreenPresenter(
    private val open: suspend (Fingerprint) -> LinkLease?,
    private val port: ShowScreenPort,
    private val stopCapture: () -> Unit,
    private val scope: CoroutineScope,
    private val answerWithin: Duration = 15.seconds
) {
    // the connection held for the TV currently offered to.
    private var lease: LinkLease? = null
    /**
     * the latest start call; while it is active the collector keeps the lease, since the state may
     * not yet show Offering while the lease is being opened or the offer sent.
     */
    private var reaching: Job? = null
    /**
     * the answer timeout; cancelled by the collector once the state leaves Offering, and by the
     * next start.
     */
    private var waiting: Job? = null

    /**
     * holds at most one entry because port.state carries one (fingerprint, state) pair or null,
     * e.g. ("a", Showing) gives {"a": Showing}; Eagerly keeps value current for the synchronous
     * reads in phase and fromTile.
     */
    val phases: StateFlow<Map<String, ShowScreenPhase>> = port.state
        .map { current ->
            current?.let { (fp, state) -> mapOf(fp.value to phaseOf(state)) } ?: emptyMap()
        }
        .stateIn(scope, SharingStarted.Eagerly, emptyMap())

    // which sheet is open, by device.
    private val mutableSheet = MutableStateFlow<String?>(null)
    val sheet: StateFlow<String?> = mutableSheet.asStateFlow()

    init {
        // lets the connection go once nothing is live and no start is still in flight, and drops the
        // answer timeout as soon as the offer is no longer pending.
        scope.launch {
            port.state.collect { current ->
                val state = current?.second
                val live = state == ShowScreenState.Offering ||
                    state == ShowScreenState.Asking ||
                    state == ShowScreenState.Showing
                if (!live && reaching?.isActive != true) release()
                // a null state also counts as not Offering, so the timeout is dropped then too.
                if (current?.second != ShowScreenState.Offering) waiting?.cancel()
            }
        }
    }

    /**
     * every device other than the one in port.state reads as Ready.
     */
    fun phase(tv: String): ShowScreenPhase =
        phases.value[tv] ?: ShowScreenPhase.Ready

    /**
     * Dismiss also clears the port's state, while Close only hides the sheet.
     */
    fun onEvent(tv: String, event: ShowScreenEvent) = when (event) {
        ShowScreenEvent.Start -> start(tv)
        ShowScreenEvent.Stop -> stop()
        ShowScreenEvent.Dismiss -> {
            port.dismiss()
            mutableSheet.value = null
        }
        ShowScreenEvent.Close -> {
            mutableSheet.value = null
        }
    }

    // starts the device unless it or another device is already live; off the TV it also opens its sheet.
    fun fromTile(device: String, tv: Boolean) {
        // with phases {"a": Showing}, neither a tile for "a" (already live) nor one for "b"
        // (elsewhere finds "a") starts anything, but the sheet still opens off the TV.
        if (!phase(device).live && ShowScreenPresenter.elsewhere(device, phases.value) == null) {
            start(device)
        }
        if (!tv) mutableSheet.value = device
    }

    fun start(tv: String) {
        val device = Fingerprint(tv)
        reaching?.cancel()
        port.dismiss()
        reaching = scope.launch {
            // reuse a lease already held for this TV, otherwise open one. a lease held for another TV
            // is let go once the new offer has been sent.
            val current = lease?.takeIf { it.peer.fingerprint == device }
                ?: open(device)
            // compared by identity, so a reused lease is never treated as displaced.
            val displaced = lease?.takeIf { it !== current }
            if (current == null) {
                // no connection: the offer still goes out, and nothing is held afterwards.
                port.offer(device)
                // this also lets go of a lease held for another TV, since it was never replaced.
                release()
                return@launch
            }
            // stored before the offer so that any later release reaches this lease.
            lease = current
            val sent = port.offer(device)
            displaced?.release()
            if (!sent) {
                // the offer did not go out, so no answer is coming.
                release()
                return@launch
            }
            // reports no answer when the offer is still pending after answerWithin.
            waiting?.cancel()
            // launched on the presenter's scope, not as a child of reaching, so cancelling a start
            // does not cancel a timeout already armed.
            waiting = scope.launch {
                delay(answerWithin)
                port.noAnswer()
            }
        }
    }

    // cancels an offer still pending, or stops the capture once the TV is asking or showing.
    fun stop() {
        // in any other state (null, NoAnswer, Refused, Ended) only the start in flight is
        // cancelled.
        reaching?.cancel()
        when (port.state.value?.second) {
            ShowScreenState.Offering -> port.cancel()
            ShowScreenState.Asking, ShowScreenState.Showing -> stopCapture()
            else -> {}
        }
    }

    /**
     * calling this again with no lease does nothing.
     */
    private fun release() {
        lease?.release()
        lease = null
    }

    companion object {
        /**
         * the same three states the init collector treats as live.
         */
        private val ShowScreenPhase.live: Boolean
            get() = this == ShowScreenPhase.Offering ||
                this == ShowScreenPhase.Asking ||
                this == ShowScreenPhase.Showing

        // the first other device that is live, if any.
        fun elsewhere(device: String, phases: Map<String, ShowScreenPhase>): String? =
            phases.entries.firstOrNull { (other, phase) -> other != device && phase.live }?.key

        /**
         * elsewhere becomes null when no other device is live or when name has nothing for it.
         */
        fun uiOf(
            device: String,
            phases: Map<String, ShowScreenPhase>,
            tv: Boolean,
            name: (String) -> String?
        ): ShowScreenUi =
            ShowScreenUi(
                phase = phases[device] ?: ShowScreenPhase.Ready,
                tv = tv,
                elsewhere = elsewhere(device, phases)?.let(name)
            )

        /**
         * reason strings are matched exactly; unknown reasons fall to Other for a refusal and Here
         * for an end, e.g. Ended("watcher") gives Ended(ByTv).
         */
        fun phaseOf(state: ShowScreenState): ShowScreenPhase = when (state) {
            ShowScreenState.Offering -> ShowScreenPhase.Offering
            ShowScreenState.Asking -> ShowScreenPhase.Asking
            ShowScreenState.Showing -> ShowScreenPhase.Showing
            ShowScreenState.NoAnswer -> ShowScreenPhase.NoAnswer
            is ShowScreenState.Refused -> ShowScreenPhase.Refused(
                when (state.reason) {
                    "not-included" -> ShowScreenRefusal.NotIncluded
                    "busy" -> ShowScreenRefusal.Busy
                    "not-allowed" -> ShowScreenRefusal.NotAllowed
                    else -> ShowScreenRefusal.Other
                }
            )
            is ShowScreenState.Ended -> ShowScreenPhase.Ended(
                when (state.reason) {
                    "disconnected" -> ShowScreenEnd.Lost
                    "failed" -> ShowScreenEnd.Failed
                    "busy" -> ShowScreenEnd.Busy
                    "declined" -> ShowScreenEnd.Declined
                    "watcher" -> ShowScreenEnd.ByTv
                    else -> ShowScreenEnd.Here
                }
            )
        }
    }
}
