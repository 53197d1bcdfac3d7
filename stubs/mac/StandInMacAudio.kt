/*
 * Stand-in for the Mac's audio devices (stubs/): no CoreAudio here, so the speakers, a pair of
 * headphones, the alert sound and the microphone are held in memory; what is set is read back.
 */
package now.getlinked.stubs.mac

import now.getlinked.mac.media.ports.MacAudio
import now.getlinked.sound.domain.SoundOutput
import now.getlinked.sound.domain.SoundOutputKind

class StandInMacAudio : MacAudio {
    private val outputs = listOf(
        SoundOutput("speakers", "MacBook Speakers", SoundOutputKind.Speakers),
        SoundOutput("headphones", "Headphones", SoundOutputKind.Headphones),
    )

    @Volatile
    private var reading = MacAudio.Reading(
        volume = 0.5f,
        muted = false,
        outputs = outputs,
        mic = MacAudio.Mic(muted = false, canMute = true),
        output = outputs.first().id,
        alert = 0.75f,
    )

    override fun read(): MacAudio.Reading = reading

    @Synchronized override fun setMicMuted(muted: Boolean) {
        reading = reading.copy(mic = reading.mic?.copy(muted = muted))
    }

    @Synchronized override fun setVolume(volume: Float) {
        reading = reading.copy(volume = volume.coerceIn(0f, 1f))
    }

    @Synchronized override fun setMuted(muted: Boolean) {
        reading = reading.copy(muted = muted)
    }

    /** An id that names no output leaves the current one. */
    @Synchronized override fun setOutput(output: String) {
        if (outputs.any { it.id == output }) reading = reading.copy(output = output)
    }

    @Synchronized override fun setAlertVolume(volume: Float) {
        reading = reading.copy(alert = volume.coerceIn(0f, 1f))
    }

    @Synchronized override fun setAlertMuted(muted: Boolean) {
        reading = reading.copy(alertMuted = muted)
    }
}
