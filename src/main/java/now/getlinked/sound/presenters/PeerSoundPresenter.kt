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
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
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
    /** The shown device and the Mac connection held open for it while the screen is open. */
    private val held = HeldSoundPage(open, scope)
    private val shown get() = held.shown
    private val reach get() = held.reach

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
                    reaching = r == HeldSoundPage.Reach.Reaching,
                    reachFailed = r == HeldSoundPage.Reach.Failed,
                    switchOnReach = r == HeldSoundPage.Reach.Failed && relayOff(),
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
            .onEach { severed -> if (severed != null && reach.value == HeldSoundPage.Reach.Held) reachAgain() }
            .launchIn(scope)
    }

    /**
     * Open [device]'s sound — dialling its Mac. Opening a different [device] replaces the one
     * on screen; opening the same one again is a no-op.
     */
    fun opened(device: String) = held.opened(device)

    /** Dial the open device's Mac again. */
    fun retry() = reachAgain()

    /** Turn on relay and re-dial. */
    fun relayOn() {
        // Relay is switched on before the new dial starts.
        turnOnRelay()
        reachAgain()
    }

    /** The screen closed: forget it and give back the Mac connection it held open. */
    fun closed() = held.closed()

    /** Apply the screen's events to the device on screen; ignored when none is open. */
    fun onEvent(event: SoundEvent) {
        // Events sent with no screen open are dropped.
        val target = shown.value ?: return
        when (event) {
            is SoundEvent.Change -> change(target, event.change)
        }
    }

    /** Hold the Mac open, dialling it; the previous lease is released first. */
    private fun reachAgain() = held.reachAgain()
}
