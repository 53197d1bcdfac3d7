/*
 * Stand-in for the Mac's Now Playing (stubs/): no MediaRemote here, so the player app is
 * [QueuedPlayers]; the volume and the outputs are the Mac's audio devices (the MacAudio port).
 */
package now.getlinked.stubs.mac

import kotlin.math.roundToInt
import now.getlinked.mac.media.ports.MacAudio
import now.getlinked.media.domain.MediaOutput
import now.getlinked.media.domain.MediaOutputKind
import now.getlinked.media.domain.MediaOutputState
import now.getlinked.media.domain.MediaOutputs
import now.getlinked.media.domain.MediaVolume
import now.getlinked.sound.domain.SoundOutputKind
import now.getlinked.stubs.phone.QueuedPlayers

class StandInNowPlaying(private val audio: MacAudio, clock: () -> Long = System::currentTimeMillis) : QueuedPlayers(clock) {
    override fun volume() = audio.read().volume?.let { MediaVolume((it * 100).roundToInt(), 100) }

    override fun setVolume(level: Int) = audio.setVolume(level / 100f)

    override fun outputs(): MediaOutputs {
        val reading = audio.read()
        return MediaOutputs(
            reading.outputs.map { output ->
                MediaOutput(
                    output.id,
                    output.name,
                    if (output.kind == SoundOutputKind.Headphones) MediaOutputKind.Headphones else MediaOutputKind.Speaker,
                    if (output.id == reading.output) MediaOutputState.Active else MediaOutputState.Available,
                )
            },
        )
    }

    override fun route(output: String) = audio.setOutput(output)
}
