package now.getlinked.media.ports

import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.MediaState

/** This computer's media players, read on demand. */
interface PolledPlayers {
    /** What plays now and the volume; null when it can't be read. */
    fun read(): MediaState?

    fun perform(command: MediaCommand)

    /** The encoded cover that [now.getlinked.media.domain.NowPlaying.artwork] names; null when there is none. */
    fun artwork(id: String): ByteArray? = null
}
