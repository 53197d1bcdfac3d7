/*
 * Stand-in for the phone OS's media session (Android's MediaSessionManager and the active player's
 * MediaController), where there is no phone: the player app is [QueuedPlayers], and the volume is
 * the media stream of the phone's audio (the PhoneAudio stand-in).
 */
package now.getlinked.stubs.phone

import now.getlinked.media.domain.MediaVolume
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream

class PhoneMediaSession(private val audio: PhoneAudio, clock: () -> Long = System::currentTimeMillis) : QueuedPlayers(clock) {
    override fun volume() = audio.sound.value.volume(PhoneStream.Media)?.let { MediaVolume(it.level, it.max) }

    override fun setVolume(level: Int) = audio.apply(PhoneSoundChange.Volume(PhoneStream.Media, level))
}
