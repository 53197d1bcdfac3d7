package now.getlinked.mac.media.ports

import now.getlinked.sound.domain.SoundOutput

/** The Mac's sound: the output volume and its outputs, the alert sound, and the microphone. */
interface MacAudio {
    fun read(): Reading

    fun setMicMuted(muted: Boolean)

    /** The current output's volume, 0..1. */
    fun setVolume(volume: Float)

    fun setMuted(muted: Boolean)

    /** Plays through the output with id [output]. */
    fun setOutput(output: String)

    /** The alert sound's volume, 0..1. */
    fun setAlertVolume(volume: Float)

    fun setAlertMuted(muted: Boolean)

    /**
     * One look at the sound. [volume] is 0..1, or null when the output has no volume; [output] is
     * the id of the current output among [outputs]; [alert] is the alert sound's volume, 0..1.
     */
    data class Reading(
        val volume: Float?,
        val muted: Boolean,
        val outputs: List<SoundOutput>,
        val mic: Mic?,
        val output: String? = null,
        val alert: Float = 0f,
        val alertMuted: Boolean = false,
    )

    /** The default input; [canMute] is false for inputs without a mute control. */
    data class Mic(val muted: Boolean, val canMute: Boolean)
}
