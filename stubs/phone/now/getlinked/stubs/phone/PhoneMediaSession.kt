/*
 * Stand-in for the phone OS's media session (Android's MediaSessionManager and the active player's
 * MediaController), where there is no phone: the player app is [QueuedPlayers], and the volume is
 * the media stream of the phone's audio (the PhoneAudio stand-in). The outputs are the phone's
 * speaker and the Bluetooth devices paired with it ([paired]); a route moves the sound to one.
 */
package now.getlinked.stubs.phone

import now.getlinked.media.domain.MediaOutput
import now.getlinked.media.domain.MediaOutputKind
import now.getlinked.media.domain.MediaOutputState
import now.getlinked.media.domain.MediaOutputs
import now.getlinked.media.domain.MediaVolume
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream

class PhoneMediaSession(
    private val audio: PhoneAudio,
    clock: () -> Long = System::currentTimeMillis,
    /** The Bluetooth devices paired with the phone, by id and name. */
    private val paired: Map<String, String> = mapOf("buds" to "Buds"),
) : QueuedPlayers(clock) {
    /** The output the sound plays on. */
    @Volatile
    var output: String = SPEAKER
        private set

    override fun volume() = audio.sound.value.volume(PhoneStream.Media)?.let { MediaVolume(it.level, it.max) }

    override fun setVolume(level: Int) = audio.apply(PhoneSoundChange.Volume(PhoneStream.Media, level))

    override fun outputs() = MediaOutputs(
        (mapOf(SPEAKER to "This phone") + paired).map { (id, name) ->
            MediaOutput(
                id, name,
                if (id == SPEAKER) MediaOutputKind.Phone else MediaOutputKind.Headphones,
                if (id == output) MediaOutputState.Active else MediaOutputState.Paired,
            )
        },
    )

    override fun route(output: String) {
        if (output == SPEAKER || output in paired) this.output = output
    }

    private companion object {
        const val SPEAKER = "speaker"
    }
}
