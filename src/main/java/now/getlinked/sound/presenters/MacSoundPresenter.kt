/*
 * Drives the phone's page for one linked Mac's sound. Opening the page holds the Mac open (a
 * lease) until the page closes; the Mac's sound comes from the sound exchange, with the changes
 * asked of it laid over; Do Not Disturb syncing is read from and saved to the phone's store; the
 * volume keys and the bubble are the page's own choices for each Mac.
 */
package now.getlinked.sound.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import now.getlinked.dnd.domain.DndSide
import now.getlinked.dnd.ports.DndSettingsStore
import now.getlinked.dnd.ui.DndEvent
import now.getlinked.dnd.ui.DndUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.sound.ui.MacSoundEvent
import now.getlinked.sound.ui.MacSoundUiState
import now.getlinked.sound.ui.VolumeKeys
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_sound_unreachable
import org.jetbrains.compose.resources.getString

/**
 * The open Mac-sound page. [sound] is each Mac's sound as shown (the exchange's peers), [change]
 * asks a Mac for a change, [open] holds a Mac open, [focus] asks a Mac to turn its Focus on or off.
 */
class MacSoundPresenter(
    private val open: suspend (Fingerprint) -> LinkLease?,
    sound: StateFlow<Map<Fingerprint, MacSound>>,
    connected: StateFlow<List<LinkPeer>>,
    private val change: (Fingerprint, MacSoundChange) -> Unit,
    private val focus: (Fingerprint, Boolean) -> Unit,
    private val name: (Fingerprint) -> String,
    private val dndStore: DndSettingsStore,
    private val scope: CoroutineScope,
) {
    /** The page's own choices for one Mac. */
    private data class Choices(val keys: VolumeKeys = VolumeKeys.Mac, val bubble: Boolean = false)

    /** The shown Mac and the link held open to it while the page shows. */
    private val held = HeldSoundPage(open, scope)
    private val shown get() = held.shown
    private val choices = MutableStateFlow<Map<Fingerprint, Choices>>(emptyMap())

    /** Bumped when the Do Not Disturb settings are saved, so the state reads them again. */
    private val dndSaved = MutableStateFlow(0)

    /** Null while no page is open. */
    val state: StateFlow<MacSoundUiState?> =
        combine(combine(shown, held.reach, ::Pair), sound, connected, choices, dndSaved) { (mac, r), sounds, peers, all, _ ->
            mac?.let {
                val macName = name(it)
                val isConnected = peers.any { peer -> peer.fingerprint == it }
                val macSound = sounds[it]
                val chosen = all[it] ?: Choices()
                MacSoundUiState(
                    name = macName,
                    connected = isConnected,
                    dnd = DndUiState(DndSide.Device, macName, dndStore.dndSettings(it), connected = isConnected),
                    sound = macSound,
                    // Loading and the error only speak while the Mac hasn't told its sound yet.
                    loading = macSound == null && r == HeldSoundPage.Reach.Reaching,
                    error = if (macSound == null && r == HeldSoundPage.Reach.Failed) getString(Res.string.mac_sound_unreachable, macName) else null,
                    focusOn = macSound?.focus == true,
                    volumeKeys = chosen.keys,
                    bubble = chosen.bubble,
                )
            }
        }.stateIn(scope, SharingStarted.Eagerly, null)

    /** Open [mac]'s sound page; opening the Mac already shown does nothing. */
    fun opened(mac: String) = held.opened(mac)

    /** The page closed: give back the Mac it held open. */
    fun closed() = held.closed()

    fun onEvent(event: MacSoundEvent) {
        val mac = shown.value ?: return
        when (event) {
            MacSoundEvent.Refresh -> held.reachAgain()
            is MacSoundEvent.Change -> change(mac, event.change)
            is MacSoundEvent.SetOutput -> change(mac, MacSoundChange.Output(event.output))
            is MacSoundEvent.Dnd -> when (val dnd = event.event) {
                is DndEvent.SyncChanged -> {
                    dndStore.saveDndSettings(mac, dndStore.dndSettings(mac).copy(enabled = dnd.on))
                    dndSaved.update { it + 1 }
                }
            }
            is MacSoundEvent.Focus -> {
                // The Mac's Focus follows only while syncing lets this side change the Mac's.
                val page = state.value ?: return
                if (!page.connected || !page.dnd.canChangeOther) return
                focus(mac, event.on)
            }
            is MacSoundEvent.KeysPicked -> choose(mac) { it.copy(keys = event.keys) }
            is MacSoundEvent.BubbleChanged -> choose(mac) { it.copy(bubble = event.on) }
        }
    }

    private fun choose(mac: Fingerprint, edit: (Choices) -> Choices) {
        choices.update { it + (mac to edit(it[mac] ?: Choices())) }
    }
}
