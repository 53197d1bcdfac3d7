/*
 * Stand-in for an OS media session's player app (stubs/), where there is no such OS: an app plays
 * a queue of tracks ([play]); play/pause, skip and seek move through it as its player would. Each
 * OS stand-in below says where the volume and the outputs are.
 */
package now.getlinked.stubs.phone

import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.MediaOutputs
import now.getlinked.media.domain.MediaState
import now.getlinked.media.domain.MediaVolume
import now.getlinked.media.domain.NowPlaying
import now.getlinked.media.ports.PolledPlayers

abstract class QueuedPlayers(private val clock: () -> Long) : PolledPlayers {
    private var queue: List<NowPlaying> = emptyList()
    private var index = 0
    /** The track now, its position as of its last change. */
    private var current: NowPlaying? = null

    protected abstract fun volume(): MediaVolume?

    protected abstract fun setVolume(level: Int)

    protected open fun outputs(): MediaOutputs = MediaOutputs()

    /** Plays on the output [output]; with no outputs there is nothing to pick. */
    protected open fun route(output: String) = Unit

    /** An app plays [tracks], from the first. */
    @Synchronized
    fun play(tracks: List<NowPlaying>) {
        queue = tracks
        skipTo(0)
    }

    @Synchronized
    override fun read(): MediaState {
        val now = clock()
        return MediaState(current?.let { it.copy(positionMs = it.positionAt(now), positionAtMs = now) }, volume(), outputs())
    }

    @Synchronized
    override fun perform(command: MediaCommand) {
        val track = current
        val now = clock()
        when (command) {
            is MediaCommand.SetVolume -> setVolume(command.level)
            is MediaCommand.Route -> route(command.output)
            MediaCommand.Toggle -> if (track != null) current = track.copy(playing = !track.playing, positionMs = track.positionAt(now), positionAtMs = now)
            MediaCommand.Next -> skipTo(index + 1)
            MediaCommand.Previous -> skipTo(index - 1)
            is MediaCommand.Seek -> if (track != null) current = track.copy(positionMs = command.positionMs.coerceIn(0, track.durationMs ?: Long.MAX_VALUE), positionAtMs = now)
        }
    }

    /** Plays the track at [at] from its start; past either end of the queue nothing changes. */
    private fun skipTo(at: Int) {
        val track = queue.getOrNull(at) ?: return
        index = at
        current = track.copy(playing = true, positionMs = 0, positionAtMs = clock())
    }
}
