/*
 * One device's phone sound as the menu card and the peer-sound screen show it, and the one event
 * that changes it.
 */
package now.getlinked.sound.ui

import now.getlinked.dnd.ui.DndUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.sound.domain.PhoneSound
import now.getlinked.sound.domain.PhoneSoundChange

/** [canChange] is false while the device can't take changes (e.g. not linked). */
data class DeviceSoundUiState(
    val device: Fingerprint,
    val name: String,
    val sound: PhoneSound,
    val connected: Boolean,
    val canChange: Boolean,
    /** The device's Do Not Disturb, shown beside its sound. */
    val dnd: DndUiState,
)

/** The peer-sound screen: [device] stays null until the device has reported its sound. */
data class PeerSoundUiState(
    val deviceName: String,
    val device: DeviceSoundUiState?,
    val reaching: Boolean,
    val reachFailed: Boolean,
    val switchOnReach: Boolean,
    val sharing: Boolean,
)

sealed interface SoundEvent {
    data class Change(val change: PhoneSoundChange) : SoundEvent
}
