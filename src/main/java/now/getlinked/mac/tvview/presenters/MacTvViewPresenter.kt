/*
 * Turns the TV targets, open mirror windows, mirror access blocks, entitlement, connection and
 * feature changes into one UI state per TV, and routes the screen's events back into window,
 * access and screen calls. Each open window's four flows are folded into a WindowView keyed by
 * fingerprint. That map joins the other inputs so TvViewing can decide each TV's state, which is
 * then trimmed to the fields the screen reads. Both state maps are shared eagerly in the given
 * scope, so onEvent can read the latest views synchronously. Video collects a window's frame
 * directly to paint it.
 */
package now.getlinked.mac.tvview.presenters

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.layout.ContentScale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import now.getlinked.access.application.FeatureAccessState
import now.getlinked.access.application.MacFeatureAccess
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.features.application.FeatureAvailability
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.screen.presenters.MirrorWindows
import now.getlinked.screen.application.DeviceScreenService
import now.getlinked.tvview.application.TvViewSight
import now.getlinked.tvview.application.TvViewState
import now.getlinked.tvview.application.TvViewing
import now.getlinked.tvview.ui.MacTvViews
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.tvview.ui.TvViewUiState

/**
 * TV views on the Mac.
 *
 * The open mirror windows are projected onto [WindowView]s, [TvViewing] decides each TV's
 * state from them, and the mirrored frame itself is painted with [Image].
 */
class MacTvViewPresenter(
    private val mirrors: MirrorWindows,
    private val screens: DeviceScreenService,
    private val access: MacFeatureAccess,
    targets: StateFlow<Map<String, MacTvViewTarget>>,
    allowsMirror: StateFlow<Boolean>,
    connected: StateFlow<Map<String, Boolean>>,
    scope: CoroutineScope,
    noteSeen: () -> Boolean = { false },
    noteShown: () -> Unit = {},
    private val features: FeatureAvailability,
    /** Opens what a TV view without Pro leads to (the Pro gate's refusal). */
    private val paywall: () -> Unit = {},
) {
    // One TvViewing instance serves both the state pipeline and onEvent, and its notes flow feeds
    // back into views, so noting or dismissing a note recomputes every TV's state.
    private val viewing = TvViewing(noteSeen, noteShown)

    // flatMapLatest drops the old combination whenever the list of open windows changes, so a
    // closed window's flows stop being collected. The frame is kept only as its width and height,
    // and is null until something is painted.
    private val windows: Flow<Map<String, WindowView>> =
        mirrors.windows.flatMapLatest { open ->
            if (open.isEmpty()) {
                // A combine over an empty list would emit nothing, so the empty case emits an
                // empty map explicitly and views still gets a value.
                flowOf(emptyMap())
            } else {
                combine(
                    open.map { window ->
                        combine(
                            window.frame,
                            window.failed,
                            window.state,
                            window.waiting,
                        ) { painted, failed, mirror, waiting ->
                            window.fingerprint.value to WindowView(
                                frame = painted?.let { it.width to it.height },
                                failed = failed,
                                reconnecting = mirror.reconnecting,
                                waiting = waiting,
                            )
                        }
                    }
                ) { frames -> frames.toMap() }
            }
        }

    // Only the reach map of the inner combine is used; notes and feature changes are there as
    // triggers, because viewing.state and features.ready read them when the state is computed.
    // Only a Blocked access state for Mirror counts as refused. A TV for which viewing.state
    // returns null is left out of the map.
    private val views: StateFlow<Map<String, TvViewState>> = combine(
        targets,
        windows,
        access.states,
        allowsMirror,
        combine(connected, viewing.notes, features.changes) { reach, _, _ -> reach },
    ) { tvs, windowMap, blocks, pro, reach ->
        tvs.mapNotNull { (tv, target) ->
            val refused = blocks[Fingerprint(tv)]?.get(DeviceFeature.Mirror) as? FeatureAccessState.Blocked
            viewing.state(
                fingerprint = tv,
                deviceName = target.name,
                perms = target.perms,
                entitled = pro,
                hasCode = features.ready(Fingerprint(tv), FeatureId.Mirror),
                reach = reach[tv],
                sight = sightOf(windowMap[tv], refused?.block),
            )?.let { tv to it }
        }.toMap()
    }.stateIn(scope, SharingStarted.Eagerly, emptyMap())

    // Each entry keeps its key and passes through uiState, so both maps have the same TVs.
    val states: StateFlow<Map<String, TvViewUiState>> =
        views.map { map -> map.mapValues { (_, view) -> uiState(view) } }
            .stateIn(scope, SharingStarted.Eagerly, emptyMap())

    fun onEvent(tv: String, event: TvViewEvent) {
        val peer = Fingerprint(tv)
        when (event) {
            TvViewEvent.Start -> {
                // Without Pro the tap goes to the Pro gate's refusal.
                if (views.value[tv]?.needsPro == true) return paywall()
                // The current view can be null for a TV not in the map; viewing.mayStart decides
                // whether a tap proceeds.
                if (!viewing.mayStart(views.value[tv])) return
                // A window already open for this peer is closed first, so the new window starts
                // without its old frame or failure flags.
                if (mirrors.windows.value.any { it.fingerprint == peer }) mirrors.close(peer)
                // A tap is a fresh try: any earlier block on mirroring is forgotten.
                access.forget(peer, DeviceFeature.Mirror)
                // The window opens inline, together with the call.
                mirrors.openInline(peer)
                // The device is asked to show its screen once the window is open.
                screens.show(peer)
            }
            // Stop clears the TV's note as well as closing its window.
            TvViewEvent.Stop -> {
                viewing.noteGone(tv)
                mirrors.close(peer)
            }
            // Dismissing only clears the note and leaves any window open.
            TvViewEvent.DismissNote -> viewing.noteGone(tv)
        }
    }

    /**
     * The mirrored frame of [tv]'s window, fitted into [modifier].
     *
     * Draws nothing while the TV has no open window or the window has no frame yet.
     */
    @Composable
    fun Video(tv: String, modifier: Modifier) {
        val open by mirrors.windows.collectAsState()
        // The lookup reruns only when the window list or tv changes; with no matching window the
        // composable returns early and draws nothing.
        val window = remember(open, tv) { open.firstOrNull { it.fingerprint.value == tv } } ?: return
        val bitmap by window.frame.collectAsState()
        bitmap?.let {
            Image(
                bitmap = it,
                contentDescription = null,
                modifier = modifier,
                contentScale = ContentScale.Fit,
                filterQuality = FilterQuality.High,
            )
        }
    }

    /**
     * The UI state in the shape the screen reads, with [onEvent] as the event handler and
     * [Video] bound to each TV.
     */
    fun views(states: Map<String, TvViewUiState>): MacTvViews =
        MacTvViews(states, ::onEvent) { tv, modifier -> Video(tv, modifier) }

    /**
     * What one TV's window shows: nothing without a window, a refused mirror before anything
     * the window reports, then failure, reconnecting, the frame's size, waiting, else asking.
     */
    private fun sightOf(view: WindowView?, refused: FeatureBlock?): TvViewSight =
        when {
            // The checks run in order, so the first match wins. For example, a window that has
            // failed but still holds a frame gives Stopped("failed"), and a refused mirror hides
            // even a painted frame.
            view == null -> TvViewSight.None
            refused != null -> TvViewSight.Blocked(refused)
            view.failed -> TvViewSight.Stopped("failed")
            view.reconnecting -> TvViewSight.Stopped("disconnected")
            view.frame != null ->
                TvViewSight.Showing(view.frame.first, view.frame.second)
            view.waiting -> TvViewSight.WaitingThere
            else -> TvViewSight.Asking
        }

    // Only these five fields reach the screen; everything else in TvViewState stays inside the
    // presenter.
    private fun uiState(view: TvViewState): TvViewUiState = TvViewUiState(
        deviceName = view.deviceName,
        phase = view.phase,
        needsPro = view.needsPro,
        blackNote = view.blackNote,
        connected = view.connected,
    )
}

/** A TV the Mac may look at: its name, and what its owner shared when it is someone else's. */
data class MacTvViewTarget(val name: String, val perms: TvPerms? = null)

/** What one open mirror window reports: its frame's size, and whether it failed, reconnects or waits. */
private data class WindowView(
    val frame: Pair<Int, Int>?,
    val failed: Boolean,
    val reconnecting: Boolean,
    val waiting: Boolean,
)
