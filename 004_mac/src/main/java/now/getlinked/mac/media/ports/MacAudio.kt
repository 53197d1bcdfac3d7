package now.getlinked.mac.media.ports

/** The Mac's sound: the output volume and its outputs, and the microphone. */
interface MacAudio {
    fun read(): Reading

    fun setMicMuted(muted: Boolean)

    /** One look at the sound. [volume] is 0..1, or null when the output has no volume. */
    data class Reading(
        val volume: Float?,
        val muted: Boolean,
        val outputs: List<String>,
        val mic: Mic?,
    )

    /** The default input; [canMute] is false for inputs without a mute control. */
    data class Mic(val muted: Boolean, val canMute: Boolean)
}
