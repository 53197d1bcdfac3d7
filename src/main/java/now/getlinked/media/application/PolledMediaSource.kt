/*
 * This computer's media for the peers that watch it: the players are read every second while a
 * peer watches, changes are sent to the watchers, and their commands go to the players.
 */
package now.getlinked.media.application

import kotlin.io.encoding.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.media.domain.MediaMessage
import now.getlinked.media.domain.MediaMessages
import now.getlinked.media.domain.MediaState
import now.getlinked.media.ports.PolledPlayers

class PolledMediaSource(
    private val link: LinkChannel,
    private val players: PolledPlayers,
    private val clock: () -> Long,
    private val scope: CoroutineScope,
    private val every: Long = 1_000,
) {
    private val watchers = mutableSetOf<Fingerprint>()
    private var polling: Job? = null
    private var last: MediaState? = null
    @Volatile
    private var sentCover: String? = null

    private val registrations = listOf(
        link.handle(MediaMessages) { peer, message ->
            when (message) {
                is MediaMessage.Watch -> watch(peer.fingerprint, message.on)
                is MediaMessage.Command -> scope.launch { players.perform(message.command) }
                is MediaMessage.State, is MediaMessage.Artwork -> Unit
            }
        },
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) = watch(peer.fingerprint, false)
            override fun moved(peer: LinkPeer, move: SessionMove) {}
        }),
    )

    fun close() {
        registrations.forEach { it.cancel() }
        scope.cancel()
    }

    @Synchronized
    private fun watch(peer: Fingerprint, on: Boolean) {
        if (on) {
            watchers += peer
            // A new watcher gets the state at the next poll.
            last = null
            sentCover = null
            if (polling?.isActive != true) polling = scope.launch { poll() }
        } else {
            watchers -= peer
            if (watchers.isEmpty()) polling?.cancel()
        }
    }

    private suspend fun poll() {
        while (scope.isActive) {
            val read = players.read()
            val state = read?.let { s -> s.copy(nowPlaying = s.nowPlaying?.copy(positionAtMs = clock())) }
            val changed = synchronized(this) {
                (state?.copy(nowPlaying = state.nowPlaying?.copy(positionAtMs = 0)) != last?.copy(nowPlaying = last?.nowPlaying?.copy(positionAtMs = 0)))
                    .also { if (it) last = state }
            }
            if (changed && state != null) {
                val to = synchronized(this) { watchers.toList() }
                to.forEach { link.send(it, MediaMessages, MediaMessage.State(state)) }
                // The cover goes once per track, and again to a new watcher.
                val cover = state.nowPlaying?.artwork
                if (cover != null && cover != sentCover) players.artwork(cover)?.let { bytes ->
                    sentCover = cover
                    to.forEach { link.send(it, MediaMessages, MediaMessage.Artwork(cover, Base64.encode(bytes))) }
                }
            }
            delay(every)
        }
    }
}
