/*
 * Stand-in for the phone OS's media session (Android's MediaSessionManager and the active player's
 * MediaController), where there is no phone: an app plays a queue of tracks ([play]); play/pause,
 * skip and seek move through it as its player would, and the volume is the media stream of the
 * phone's audio (the PhoneAudio stand-in).
 */
package now.getlinked.stubs.phone

import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.MediaState
import now.getlinked.media.domain.MediaVolume
import now.getlinked.media.domain.NowPlaying
import now.getlinked.media.ports.PolledPlayers
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.PhoneStream

class PhoneMediaSession(private val audio: PhoneAudio, private val clock: () -> Long = System::currentTimeMillis) : PolledPlayers {
    private var queue: List<NowPlaying> = emptyList()
    private var index = 0
    /** The track now, its position as of its last change. */
    private var current: NowPlaying? = null

    /** An app plays [tracks], from the first. */
    @Synchronized
    fun play(tracks: List<NowPlaying>) {
        queue = tracks
        skipTo(0)
    }

    @Synchronized
    override fun read(): MediaState {
        val now = clock()
        val media = audio.sound.value.volume(PhoneStream.Media)
        return MediaState(
            current?.let { it.copy(positionMs = it.positionAt(now), positionAtMs = now) },
            media?.let { MediaVolume(it.level, it.max) },
        )
    }

    @Synchronized
    override fun perform(command: MediaCommand) {
        if (command is MediaCommand.SetVolume) return audio.apply(PhoneSoundChange.Volume(PhoneStream.Media, command.level))
        val track = current ?: return
        val now = clock()
        when (command) {
            MediaCommand.Toggle -> current = track.copy(playing = !track.playing, positionMs = track.positionAt(now), positionAtMs = now)
            MediaCommand.Next -> skipTo(index + 1)
            MediaCommand.Previous -> skipTo(index - 1)
            is MediaCommand.Seek -> current = track.copy(positionMs = command.positionMs.coerceIn(0, track.durationMs ?: Long.MAX_VALUE), positionAtMs = now)
            is MediaCommand.SetVolume -> Unit
        }
    }

    /** Plays the track at [at] from its start; past either end of the queue nothing changes. */
    private fun skipTo(at: Int) {
        val track = queue.getOrNull(at) ?: return
        index = at
        current = track.copy(playing = true, positionMs = 0, positionAtMs = clock())
    }
}
