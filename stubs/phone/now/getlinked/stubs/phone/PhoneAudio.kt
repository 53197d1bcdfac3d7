/*
 * Stand-in for the phone OS's audio settings (Android's AudioManager), where there is no phone:
 * each stream's volume and mute and the ring mode, held here and changed as asked.
 */
package now.getlinked.stubs.phone

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import now.getlinked.sound.domain.PhoneSound
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.domain.StreamVolume

class PhoneAudio {
    private val held = MutableStateFlow(
        PhoneSound(
            volumes = listOf(
                StreamVolume(PhoneStream.Ring.wire, 5, 7),
                StreamVolume(PhoneStream.Media.wire, 8, 15),
                StreamVolume(PhoneStream.Call.wire, 4, 5),
                StreamVolume(PhoneStream.Notification.wire, 5, 7),
                StreamVolume(PhoneStream.Alarm.wire, 6, 7),
            ),
        ),
    )

    /** The phone's sound now. */
    val sound: StateFlow<PhoneSound> = held.asStateFlow()

    /** Applies [change]; a level is kept within its stream's range. */
    fun apply(change: PhoneSoundChange) = held.update { sound ->
        when (change) {
            is PhoneSoundChange.Volume -> sound.copy(volumes = sound.volumes.map { if (it.stream == change.stream.wire) it.copy(level = change.level.coerceIn(0, it.max)) else it })
            is PhoneSoundChange.Mute -> sound.copy(volumes = sound.volumes.map { if (it.stream == change.stream.wire) it.copy(muted = change.muted) else it })
            is PhoneSoundChange.Mode -> sound.copy(ringMode = change.mode.wire)
        }
    }
}
