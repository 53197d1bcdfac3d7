/*
 * The phone's page for a linked Mac's sound: what the Mac last reported, whether it can take
 * changes now, and what the page asks of it.
 */
package now.getlinked.sound.ui

import now.getlinked.dnd.ui.DndEvent
import now.getlinked.dnd.ui.DndUiState
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange

/** Which device's volume keys steer the Mac's sound. */
enum class VolumeKeys { Mac, Phone }

/**
 * One Mac's sound page. [sound] stays null until the Mac has reported its sound; [loading] is true
 * while it is being asked for, and [error] says why asking failed.
 */
data class MacSoundUiState(
    val name: String,
    val connected: Boolean,
    val dnd: DndUiState,
    val sound: MacSound? = null,
    val loading: Boolean = false,
    val error: String? = null,
    val focusOn: Boolean = false,
    val volumeKeys: VolumeKeys = VolumeKeys.Mac,
    val bubble: Boolean = false,
) {
    /** The controls take changes only while the Mac is connected and has reported its sound. */
    val enabled: Boolean get() = connected && sound != null

    /** The Mac's sound once reported; the page shows its content from then on. */
    val output: MacSound? get() = sound
}

/** What the Mac's sound page asks for. */
sealed interface MacSoundEvent {
    /** Ask the Mac for its sound again. */
    data object Refresh : MacSoundEvent

    data class Change(val change: MacSoundChange) : MacSoundEvent

    /** Play through the output with this id. */
    data class SetOutput(val output: String) : MacSoundEvent

    data class Dnd(val event: DndEvent) : MacSoundEvent

    /** Turn the Mac's Focus (Do Not Disturb) on or off. */
    data class Focus(val on: Boolean) : MacSoundEvent

    data class KeysPicked(val keys: VolumeKeys) : MacSoundEvent

    /** Show the volume bubble on the Mac when its level changes. */
    data class BubbleChanged(val on: Boolean) : MacSoundEvent
}
