/*
 * Drives the mirror page for one remote device: it obtains a link lease, starts the mirror port on
 * that device, and folds reach progress, the port's mirror state, the incoming flag and the user's
 * controls into one UI state. opened, incoming and closed choose which device is on the page;
 * switching devices closes the old one first. reachAgain cancels any pending attempt, stops the
 * mirror, releases the lease and launches a new attempt. The lease and the reaching job are plain
 * fields shared by these methods and the launched coroutine. Page events reach onEvent, which
 * forwards them to the port or edits the controls flow.
 */
package now.getlinked.screen.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

import now.getlinked.input.domain.TrackpadSpeed
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.screen.application.PeerMirrorState
import now.getlinked.screen.domain.PeerMirrorInput
import now.getlinked.screen.ui.PeerMirrorEvent
import now.getlinked.screen.ui.PeerMirrorPhase
import now.getlinked.screen.ui.PeerMirrorUiState
import now.getlinked.settings.domain.LinkSettings
import now.getlinked.shortcuts.application.ShortcutLayout
import now.getlinked.shortcuts.ports.ShortcutOrderStore

/**
 * The optional callbacks default to doing nothing, settings defaults to a fresh LinkSettings, and
 * tv is copied unchanged into every UI state.
 */
class PeerMirrorPresenter(
    private val open: suspend (Fingerprint) -> LinkLease?,
    private val mirror: PeerMirrorPort,
    private val name: (Fingerprint) -> String,
    private val scope: CoroutineScope,
    private val relayOff: () -> Boolean = { false },
    private val turnOnRelay: () -> Unit = {},
    private val cancelReconnect: (Fingerprint) -> Unit = {},
    private val openPicture: () -> Unit = {},
    private val tv: Boolean = false,
    private val shortcuts: ShortcutLayout = ShortcutLayout(ShortcutOrderStore.None),
    private val settings: () -> LinkSettings = { LinkSettings() },
    private val updateSettings: ((LinkSettings) -> LinkSettings) -> Unit = {},
) {

    // How far we've got reaching the device: still knocking, holding the mirror, or short of it.
    private enum class Reach { Reaching, Held, Failed }

    // What the user has dialled in while the page is open: full-screen, which way input goes, the keyboard, the trackpad
    // speed.
    private data class Controls(
        val fullScreen: Boolean = false,
        val input: PeerMirrorInput = PeerMirrorInput.Touch,
        val keyboard: Boolean = false,
        val trackpadSpeed: Int = 5,
    )

    // The device the page is open on (null when closed), and whether it was opened as an incoming mirror.
    private val shown = MutableStateFlow<Fingerprint?>(null)
    // Only incoming() sets this to true and only opened() sets it back to false; close() leaves it
    // as it is.
    private val incoming = MutableStateFlow(false)
    // Set to Reaching at the start of each attempt, then to Held or Failed once the launched
    // attempt finishes.
    private val reach = MutableStateFlow(Reach.Reaching)
    private val controls = MutableStateFlow(Controls())
    // Held while a device is reached; it is released on close and before every new attempt, and
    // the coroutine stores it only if the same device is still shown.
    private var lease: LinkLease? = null
    private var reaching: Job? = null

    // Yields null whenever no device is shown. Because sharing is eager, it collects from
    // construction onward, and its first value is null.
    private val base: StateFlow<PeerMirrorUiState?> = combine(
        shown,
        reach,
        mirror.state,
        incoming,
        controls,
    ) { device, reachNow, mirrorPair, isIncoming, ctl ->
        if (device == null) return@combine null
        // The device's shown phase. A mirror state only counts if it's from the device on the page.
        val phase = when (reachNow) {
            Reach.Reaching -> PeerMirrorPhase.Reaching
            Reach.Failed -> PeerMirrorPhase.Unreachable
            // If the port has no state yet, or its state belongs to another device, the page shows
            // Asking.
            Reach.Held -> when (val peer = mirrorPair?.takeIf { it.first == device }?.second) {
                null, PeerMirrorState.Asking -> PeerMirrorPhase.Asking
                PeerMirrorState.WaitingThere -> PeerMirrorPhase.Waiting
                is PeerMirrorState.Showing -> PeerMirrorPhase.Showing(peer.width, peer.height, peer.control, peer.reconnecting)
                is PeerMirrorState.Blocked -> PeerMirrorPhase.Blocked(peer.block)
                PeerMirrorState.AskingOwner -> PeerMirrorPhase.AskingOwner
                is PeerMirrorState.Stopped -> PeerMirrorPhase.Stopped(
                    disconnected = peer.reason == "disconnected",
                    actionFailed = peer.reason == "failed",
                )
            }
        }
        PeerMirrorUiState(
            name = name(device),
            phase = phase,
            relayOff = phase == PeerMirrorPhase.Unreachable && relayOff(),
            incoming = isIncoming,
            // Full-screen only while showing an outgoing mirror.
            fullScreen = ctl.fullScreen && !isIncoming && phase is PeerMirrorPhase.Showing,
            tv = tv,
            input = ctl.input,
            trackpadSpeed = ctl.trackpadSpeed,
            // The keyboard only on an outgoing mirror the user may control.
            keyboard = ctl.keyboard && !isIncoming && phase is PeerMirrorPhase.Showing && phase.control,
        )
    }.stateIn(scope, SharingStarted.Eagerly, null)

    // Adds the port's held value and the shortcut order; while base is null, the result is null
    // too.
    val state: StateFlow<PeerMirrorUiState?> = combine(
        base,
        mirror.held,
        shortcuts.order,
    ) { ui, held, order ->
        ui?.copy(shortcuts = order, held = held)
    }.stateIn(scope, SharingStarted.Eagerly, null)

    // The page opens on the device. Begin reaching.
    fun opened(device: String) {
        val to = Fingerprint(device)
        // Reopening the device that is already shown does nothing, even if it was shown as
        // incoming, so the incoming flag is kept.
        if (shown.value == to) return
        // Close before switching so the old device's job, mirror and lease are released.
        close()
        incoming.value = false
        shown.value = to
        reachAgain()
    }

    // Shows an incoming mirror from the device.
    fun incoming(device: String) {
        val to = Fingerprint(device)
        // Unlike opened(), showing the same device again does not return early; it reaches that
        // device again and resets the controls.
        if (shown.value != to) close()
        incoming.value = true
        shown.value = to
        reachAgain()
    }

    // The device was dismissed; close it if it's the one showing.
    fun closed(device: String) {
        // Dismissing any other device leaves the page alone.
        if (shown.value == Fingerprint(device)) close()
    }

    private fun close() {
        reaching?.cancel()
        reaching = null
        // shown is cleared last, so this check still sees the device that was open.
        if (shown.value != null) mirror.stop()
        lease?.release()
        lease = null
        // The trackpad speed goes back to the default of 5 here; the next reach reloads it from
        // settings.
        controls.value = Controls()
        shown.value = null
    }

    // FullScreen(on=true) also turns the keyboard off, and FullScreen(on=false) leaves the
    // keyboard off.
    fun onEvent(event: PeerMirrorEvent) {
        when (event) {
            is PeerMirrorEvent.Touch -> mirror.touch(event.phase, event.x, event.y)
            PeerMirrorEvent.Back -> mirror.back()
            // Stop retrying and stop the mirror.
            PeerMirrorEvent.CancelReconnect -> shown.value?.let {
                // When no device is shown, CancelReconnect does nothing.
                cancelReconnect(it)
                mirror.stop()
            }
            PeerMirrorEvent.Home -> mirror.home()
            PeerMirrorEvent.Recents -> mirror.recents()
            PeerMirrorEvent.OpenPicture -> openPicture()
            is PeerMirrorEvent.FullScreen -> controls.value =
                controls.value.copy(fullScreen = event.on, keyboard = controls.value.keyboard && !event.on)
            is PeerMirrorEvent.ChooseInput -> {
                controls.value = controls.value.copy(input = event.input)
                mirror.input(event.input)
            }
            is PeerMirrorEvent.Pointer -> mirror.pointer(event.events)
            is PeerMirrorEvent.TrackpadSpeedChanged -> {
                // The clamped level is written both to settings and to the controls, because every
                // reachAgain rebuilds the controls from settings.
                val level = TrackpadSpeed.clamp(event.level)
                updateSettings { it.copy(trackpadSpeed = level) }
                controls.value = controls.value.copy(trackpadSpeed = level)
            }
            PeerMirrorEvent.ToggleKeyboard -> controls.value = controls.value.copy(keyboard = !controls.value.keyboard)
            PeerMirrorEvent.HideKeyboard -> controls.value = controls.value.copy(keyboard = false)
            is PeerMirrorEvent.Shortcut -> mirror.shortcut(event.key)
            is PeerMirrorEvent.Type -> mirror.type(event.text)
            is PeerMirrorEvent.MoveShortcut -> shortcuts.move(event.key, event.to)
            PeerMirrorEvent.ResetShortcuts -> shortcuts.reset()
            // Reach the device again.
            PeerMirrorEvent.Retry -> reachAgain()
            // Ask the owner to see; if asking isn't possible, reach again.
            PeerMirrorEvent.Ask -> if (!mirror.ask()) reachAgain()
            // Turn relay on, then reach again at once.
            PeerMirrorEvent.TurnOnRelay -> {
                turnOnRelay()
                reachAgain()
            }
        }
    }

    // Reach (or re-reach) the shown device.
    private fun reachAgain() {
        // With no device shown, nothing is reached.
        val to = shown.value ?: return
        // Cancel the previous attempt so that only the newest one goes on.
        reaching?.cancel()
        // Stop any mirror before reaching again.
        mirror.stop()
        lease?.release()
        lease = null
        // Full-screen, the input choice and the keyboard reset for each connection; the trackpad speed is a setting.
        controls.value = Controls(trackpadSpeed = settings().trackpadSpeed)
        reach.value = Reach.Reaching
        reaching = scope.launch {
            val got = open(to)
            // open suspends, so by the time it returns the page may have closed or moved to
            // another device.
            if (shown.value != to) {
                got?.release() // dismissed while we were out for it
                return@launch
            }
            lease = got
            // The state becomes Held only if a lease came back and mirror.start accepts the
            // device; otherwise it becomes Failed.
            reach.value = if (got != null && mirror.start(to)) Reach.Held else Reach.Failed
        }
    }
}
