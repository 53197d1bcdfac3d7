/*
 * The sound of the two sides: the Mac's output level, mute, microphone, alert sound and outputs;
 * a phone's stream volumes and ring mode; and the changes each side may ask of the other.
 */
package now.getlinked.sound.domain

import kotlinx.serialization.Serializable

/** What kind of device an output is. */
@Serializable
enum class SoundOutputKind { Speakers, Headphones, Bluetooth, AirPlay, Display, Other }

/** One sound output of the Mac. */
@Serializable
data class SoundOutput(val id: String, val name: String, val kind: SoundOutputKind = SoundOutputKind.Other)

/** The Mac's sound. Levels run 0 to 100; [output] is the id of the current output. */
@Serializable
data class MacSound(
    val level: Int = 0,
    val muted: Boolean = false,
    val micMuted: Boolean = false,
    val hasMic: Boolean = true,
    val output: String = "",
    val outputs: List<SoundOutput> = emptyList(),
    val alertLevel: Int = 0,
    val alertMuted: Boolean = false,
    /** False when the current output's level cannot be set from here. */
    val settable: Boolean = true,
    /** Whether the Mac's Focus (Do Not Disturb) is on. */
    val focus: Boolean = false,
)

/** One change asked of the Mac's sound. */
@Serializable
sealed interface MacSoundChange {
    @Serializable
    data class Level(val level: Int) : MacSoundChange

    @Serializable
    data class Muted(val muted: Boolean) : MacSoundChange

    @Serializable
    data class MicMuted(val muted: Boolean) : MacSoundChange

    @Serializable
    data class Output(val output: String) : MacSoundChange

    @Serializable
    data class Alert(val level: Int) : MacSoundChange

    @Serializable
    data class AlertMuted(val muted: Boolean) : MacSoundChange

    /** Turn the Mac's Focus (Do Not Disturb) on or off. */
    @Serializable
    data class Focus(val on: Boolean) : MacSoundChange
}

/** A phone's ring mode. */
enum class RingMode(val wire: String) {
    Normal("normal"),
    Vibrate("vibrate"),
    Silent("silent");

    companion object {
        fun of(wire: String): RingMode? = entries.firstOrNull { it.wire == wire }
    }
}

/** A phone's volume streams. */
enum class PhoneStream(val wire: String) {
    Ring("ring"),
    Media("media"),
    Call("call"),
    Notification("notification"),
    Alarm("alarm");

    companion object {
        fun of(wire: String): PhoneStream? = entries.firstOrNull { it.wire == wire }
    }
}

/** One stream's volume, 0 to [max]. */
@Serializable
data class StreamVolume(val stream: String, val level: Int, val max: Int, val muted: Boolean = false)

/** A phone's sound. */
@Serializable
data class PhoneSound(
    val volumes: List<StreamVolume> = emptyList(),
    val ringMode: String = RingMode.Normal.wire,
    val silentAllowed: Boolean = true,
) {
    fun volume(stream: PhoneStream): StreamVolume? = volumes.firstOrNull { it.stream == stream.wire }
}

/** One change asked of a phone's sound. */
sealed interface PhoneSoundChange {
    data class Volume(val stream: PhoneStream, val level: Int) : PhoneSoundChange

    data class Mute(val stream: PhoneStream, val muted: Boolean) : PhoneSoundChange

    data class Mode(val mode: RingMode) : PhoneSoundChange
}
