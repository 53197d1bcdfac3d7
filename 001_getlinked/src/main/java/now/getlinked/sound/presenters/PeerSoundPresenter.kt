/*
 * Drives one peer-sound screen: the caller calls opened with a device fingerprint string, sends
 * events and retries while it is shown, and calls closed when it goes. The shown device, the dial
 * state and the injected sound and peer flows combine into one state flow, started eagerly in the
 * given scope. Each dial runs as a job in that scope and keeps its lease only if the same device
 * is still shown when the dial returns. A watcher re-dials by itself when the shown device leaves
 * the connected peers while a lease is held.
 */
package now.getlinked.sound.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.dnd.domain.DndSettings
import now.getlinked.dnd.domain.DndSide
import now.getlinked.dnd.ui.DndUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.sound.domain.PhoneSound
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.ui.DeviceSoundUiState
import now.getlinked.sound.ui.PeerSoundUiState
import now.getlinked.sound.ui.SoundEvent

/**
 * The open peer-sound screen: opening it holds a [LinkLease] on the Mac open ([open]) for its
 * lifetime — opening, moving between devices and retrying alike — and releasing it on every
 * exit.
 */
class PeerSoundPresenter(
    private val open: suspend (Fingerprint) -> LinkLease?,
    sound: StateFlow<Map<Fingerprint, PhoneSound>>,
    connected: StateFlow<List<LinkPeer>>,
    private val change: (Fingerprint, PhoneSoundChange) -> Unit,
    private val name: (Fingerprint) -> String,
    private val scope: CoroutineScope,
    private val relayOff: () -> Boolean = { false },
    private val turnOnRelay: () -> Unit = {},
    private val shared: (Fingerprint) -> Boolean = { false },
) {
    // Null while no screen is open; dials and events read it to find their target, and a finished
    // dial checks it again to see whether the screen moved on.
    private val shown = MutableStateFlow<Fingerprint?>(null)
    // Every dial sets this back to Reaching before launching; only a finished dial sets Held or
    // Failed.
    private val reach = MutableStateFlow(Reach.Reaching)

    /** The held Mac connection (while the screen is open) and the dial in flight for it. */
    private var lease: LinkLease? = null
    // Cancelled before each new dial and on close, so only the latest dial is left running.
    private var reaching: Job? = null

    /** The outer null is "no screen open"; the inner null is "no sound for the device yet". */
    val state: StateFlow<PeerSoundUiState?> =
        combine(shown, reach, sound, connected) { device, r, sounds, peers ->
            device?.let {
                val deviceName = name(it)
                // Taken from the peer list, not from reach, so a held lease and a listed peer are
                // separate signals.
                val wasConnected = peers.any { peer -> peer.fingerprint == it }
                val phoneSound = sounds[it]
                // The device part stays null until the sound map has an entry for the shown
                // fingerprint, while the reach flags still show; its DND state always uses default
                // DndSettings.
                PeerSoundUiState(
                    deviceName = deviceName,
                    device = phoneSound?.let { sound ->
                        DeviceSoundUiState(
                            device = it,
                            name = deviceName,
                            sound = sound,
                            connected = wasConnected,
                            canChange = true,
                            dnd = DndUiState(
                                DndSide.Mac,
                                deviceName,
                                DndSettings(),
                                connected = wasConnected,
                            ),
                        )
                    },
                    reaching = r == Reach.Reaching,
                    reachFailed = r == Reach.Failed,
                    switchOnReach = r == Reach.Failed && relayOff(),
                    sharing = shared(it),
                )
            }
        }.stateIn(scope, SharingStarted.Eagerly, null)

    // Lives as long as scope; distinctUntilChanged makes a drop fire once, e.g. A shown and gone
    // from peers emits A once, and further peer changes without A emit nothing new.
    init {
        /*
         * Catch the open Mac dropping out of the connected peers: retry by itself rather than
         * leave the screen as it was. Held only — a dial already out reports its own failure.
         */
        combine(shown, connected) { device, peers ->
            device?.takeIf { device ->
                peers.none { it.fingerprint == device }
            }
        }
            .distinctUntilChanged()
            .onEach { severed -> if (severed != null && reach.value == Reach.Held) reachAgain() }
            .launchIn(scope)
    }

    /** The open Mac connection's state, for the screen's states. */
    private enum class Reach { Reaching, Held, Failed }

    /**
     * Open [device]'s sound — dialling its Mac. Opening a different [device] replaces the one
     * on screen; opening the same one again is a no-op.
     */
    fun opened(device: String) {
        val target = Fingerprint(device)
        if (shown.value == target) return
        // Cancels any dial and releases any lease for the previous device before the new one is
        // shown.
        closed()
        shown.value = target
        reachAgain()
    }

    /** Dial the open device's Mac again. */
    fun retry() = reachAgain()

    /** Turn on relay and re-dial. */
    fun relayOn() {
        // Relay is switched on before the new dial starts.
        turnOnRelay()
        reachAgain()
    }

    /** The screen closed: forget it and give back the Mac connection it held open. */
    fun closed() {
        reaching?.cancel()
        reaching = null
        lease?.release()
        lease = null
        shown.value = null
    }

    /** Apply the screen's events to the device on screen; ignored when none is open. */
    fun onEvent(event: SoundEvent) {
        // Events sent with no screen open are dropped.
        val target = shown.value ?: return
        when (event) {
            is SoundEvent.Change -> change(target, event.change)
        }
    }

    /**
     * Hold the Mac open, dialling it. Re-dialling releases the previous lease first, so a retry
     * never stacks connections.
     */
    private fun reachAgain() {
        val target = shown.value ?: return
        // Cancelling and releasing first keeps a retry from holding two leases.
        reaching?.cancel()
        lease?.release()
        lease = null
        reach.value = Reach.Reaching
        reaching = scope.launch {
            val got = open(target)
            // If A is opened, then B while A's dial is pending, A's returning lease is released
            // here and reach is left to B's dial.
            if (shown.value != target) {
                got?.release() // moved on while dialling: give the connection back
                return@launch
            }
            lease = got
            // A null lease from open counts as failure; switchOnReach then also needs relayOff to
            // be true.
            reach.value = if (got == null) Reach.Failed else Reach.Held
        }
    }
}
