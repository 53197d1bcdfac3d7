/*
 * Decides what seeing one TV's screen shows: from what the mirror reports (the sight), whether the
 * TV was shared with its screen, the Pro entitlement and whether the TV is reached. It also keeps
 * the one-time note that a protected picture may show black, raised the first time a picture
 * shows and gone when the viewer dismisses or stops it.
 */
package now.getlinked.tvview.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.screen.application.PeerMirrorState
import now.getlinked.tvview.domain.TvViewPhase
import now.getlinked.tvview.domain.TvViewRefusal

/** What the mirror of a TV's screen reports. */
sealed interface TvViewSight {
    data object None : TvViewSight
    data object Asking : TvViewSight
    data object WaitingThere : TvViewSight
    data class Showing(val width: Int, val height: Int) : TvViewSight
    data class Blocked(val block: FeatureBlock) : TvViewSight
    data class Stopped(val reason: String?) : TvViewSight

    companion object {
        /** The sight of a peer mirror; no mirror is no sight. */
        fun of(state: PeerMirrorState?): TvViewSight = when (state) {
            null -> None
            PeerMirrorState.Asking, PeerMirrorState.AskingOwner -> Asking
            PeerMirrorState.WaitingThere -> WaitingThere
            is PeerMirrorState.Showing -> Showing(state.width, state.height)
            is PeerMirrorState.Blocked -> Blocked(state.block)
            is PeerMirrorState.Stopped -> Stopped(state.reason)
        }
    }
}

/** One TV's view as decided: the phase, whether Pro is needed, the black-picture note, reach. */
data class TvViewState(
    val deviceName: String,
    val phase: TvViewPhase,
    val needsPro: Boolean,
    val blackNote: Boolean,
    val connected: Boolean,
)

/**
 * [noteSeen] says whether the black-picture note was ever shown; [noteShown] records that it now
 * has been.
 */
class TvViewing(
    private val noteSeen: () -> Boolean,
    private val noteShown: () -> Unit,
) {
    private val shownNotes = MutableStateFlow<Set<String>>(emptySet())

    /** The TVs whose black-picture note is up. */
    val notes: StateFlow<Set<String>> = shownNotes.asStateFlow()

    /**
     * The view of [fingerprint], or null when its app can't show its screen ([hasCode] false).
     * A TV shared without its screen is refused whatever the mirror says.
     */
    fun state(
        fingerprint: String,
        deviceName: String,
        perms: TvPerms?,
        entitled: Boolean,
        hasCode: Boolean,
        reach: Boolean?,
        sight: TvViewSight,
    ): TvViewState? {
        if (!hasCode) return null
        val phase = if (perms != null && !perms.view) {
            TvViewPhase.Refused(TvViewRefusal.NotCovered)
        } else {
            when (sight) {
                TvViewSight.None -> TvViewPhase.Idle
                TvViewSight.Asking -> TvViewPhase.Asking
                TvViewSight.WaitingThere -> TvViewPhase.WaitingOnTv
                is TvViewSight.Showing -> TvViewPhase.Showing(sight.width, sight.height)
                is TvViewSight.Blocked -> TvViewPhase.Refused(TvViewRefusal.Declined)
                is TvViewSight.Stopped -> TvViewPhase.Ended(sight.reason)
            }
        }
        // The note comes up once ever, with the first picture shown.
        if (phase is TvViewPhase.Showing && fingerprint !in shownNotes.value && !noteSeen()) {
            noteShown()
            shownNotes.update { it + fingerprint }
        }
        return TvViewState(
            deviceName = deviceName,
            phase = phase,
            needsPro = !entitled,
            blackNote = fingerprint in shownNotes.value,
            connected = reach == true,
        )
    }

    /** A tap may start a view only on a reached TV, with Pro, that isn't already showing or asking. */
    fun mayStart(view: TvViewState?): Boolean {
        val state = view ?: return false
        if (!state.connected || state.needsPro) return false
        return when (val phase = state.phase) {
            TvViewPhase.Idle, is TvViewPhase.Ended -> true
            is TvViewPhase.Refused -> phase.reason == TvViewRefusal.Declined
            TvViewPhase.Asking, TvViewPhase.WaitingOnTv, is TvViewPhase.Showing -> false
        }
    }

    /** The note for [tv] goes away. */
    fun noteGone(tv: String) = shownNotes.update { it - tv }
}
