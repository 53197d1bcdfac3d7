/*
 * Presents the mirroring view for one TV at a time. It keeps the id of the open TV and combines it
 * with shared permissions, mirror state, the pro flag, reachability, and note and feature changes
 * into a TvViewState, which is then mapped to the UI state. opened and closed switch which TV is
 * open, and stop the mirror for the TV being left. onEvent does nothing unless a TV is open.
 */
package now.getlinked.tvview.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.features.application.FeatureWatch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.tvview.application.TvViewSight
import now.getlinked.tvview.application.TvViewState
import now.getlinked.tvview.application.TvViewing
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.tvview.ui.TvViewUiState

class TvViewPresenter(
    private val mirror: TvViewMirror,
    private val shared: StateFlow<Map<String, TvPerms>>,
    allowsMirror: StateFlow<Boolean>,
    reached: StateFlow<Map<String, Boolean>>,
    private val ready: FeatureWatch,
    private val name: (String) -> String,
    noteSeen: () -> Boolean,
    noteShown: () -> Unit,
    scope: CoroutineScope,
) {
    /**
     * Id of the open TV, or null when none is open. Every derived flow keys off this value.
     */
    private val shown = MutableStateFlow<String?>(null)

    private val viewing = TvViewing(noteSeen, noteShown)

    /**
     * Emits null while no TV is open. Video is passed only when the mirror's host matches the open
     * TV; otherwise TvViewSight.of receives null.
     */
    private val view: StateFlow<TvViewState?> = combine(
        shown.combine(shared) { tv, shared -> tv to shared } ,
        mirror.state,
        allowsMirror,
        reached,
        // Only re-triggers the view on note or feature changes; the values themselves are unused.
        viewing.notes.combine(ready.changes) { _, _ -> Unit },
    ) { (tv, shared), mirrorState, isPro, reached, _ ->
        tv ?: return@combine null
        viewing.state(
            fingerprint = tv,
            deviceName = name(tv),
            perms = shared[tv],
            entitled = isPro,
            hasCode = ready.ready(Fingerprint(tv)),
            reach = reached[tv],
            sight = TvViewSight.of(mirrorState?.takeIf { it.first.value == tv }?.second),
        )
    }.stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Seeded from the current view value so state is correct before map first emits.
     */
    val state: StateFlow<TvViewUiState?> = view
        .map { it?.let(::uiState) }
        .stateIn(scope, SharingStarted.Eagerly, view.value?.let(::uiState))

    fun opened(tv: String) {
        // Opening a different TV first closes the current one, stopping its mirror and dismissing
        // its note. Reopening the same TV keeps its session.
        if (shown.value != tv) closed()
        shown.value = tv
    }

    fun closed() {
        val tv = shown.value ?: return
        // Stops the mirror only when it is mirroring this TV, so a session for another host keeps
        // running.
        mirror.state.value?.let { (host, _) ->
            if (host.value == tv) mirror.stop()
        }
        viewing.noteGone(tv)
        shown.value = null
    }

    fun onEvent(event: TvViewEvent) {
        val tv = shown.value ?: return
        when (event) {
            TvViewEvent.Start -> {
                // Starts only if viewing.mayStart accepts the latest view, which may be null.
                if (viewing.mayStart(view.value)) mirror.start(Fingerprint(tv), ScreenMessage.Start(1920, 3_000_000, 30))
            }
            TvViewEvent.Stop -> {
                // Dismisses the note before stopping a mirror whose host matches the open TV.
                viewing.noteGone(tv)
                mirror.state.value?.let { (host, _) ->
                    if (host.value == tv) mirror.stop()
                }
            }
            TvViewEvent.DismissNote -> viewing.noteGone(tv)
        }
    }

    private fun uiState(state: TvViewState): TvViewUiState =
        TvViewUiState(
            deviceName = state.deviceName,
            phase = state.phase,
            needsPro = state.needsPro,
            blackNote = state.blackNote,
            connected = state.connected,
        )
}
