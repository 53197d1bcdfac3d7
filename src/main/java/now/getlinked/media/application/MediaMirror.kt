/*
 * The peers' media on this device: what each connected peer plays, while someone here watches, and
 * the commands sent back to it.
 */
package now.getlinked.media.application

import kotlin.io.encoding.Base64
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.media.domain.MediaArtwork
import now.getlinked.media.domain.MediaCommand
import now.getlinked.media.domain.MediaMessage
import now.getlinked.media.domain.MediaMessages
import now.getlinked.media.domain.MediaState
import now.getlinked.media.domain.PeerMedia

class MediaMirror(private val link: LinkChannel, private val clock: () -> Long) {
    private val mutablePeers = MutableStateFlow<Map<Fingerprint, PeerMedia>>(emptyMap())
    @Volatile
    private var watching = false

    /** Each peer's media, while watched. */
    val peers: StateFlow<Map<Fingerprint, PeerMedia>> = mutablePeers.asStateFlow()

    private val registrations = listOf(
        link.handle(MediaMessages) { peer, message ->
            when (message) {
                is MediaMessage.State -> received(peer.fingerprint, message.state)
                is MediaMessage.Artwork -> runCatching { Base64.decode(message.data) }.onSuccess { bytes ->
                    mutablePeers.update { all -> all[peer.fingerprint]?.let { all + (peer.fingerprint to it.copy(artwork = MediaArtwork(message.id, bytes))) } ?: all }
                }
                else -> Unit
            }
        },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                if (watching) link.send(peer.fingerprint, MediaMessages, MediaMessage.Watch(true))
            }

            override fun closed(peer: LinkPeer) = mutablePeers.update { it - peer.fingerprint }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) opened(peer)
            }
        }),
    )

    /** Starts or stops asking the connected peers for their media. */
    fun watch(on: Boolean) {
        watching = on
        link.connected.value.forEach { link.send(it.fingerprint, MediaMessages, MediaMessage.Watch(on)) }
        if (!on) mutablePeers.value = emptyMap()
    }

    fun perform(peer: Fingerprint, command: MediaCommand): Boolean =
        link.send(peer, MediaMessages, MediaMessage.Command(command))

    /** Moves [peer]'s media to its output [output]. */
    fun route(peer: Fingerprint, output: String): Boolean = perform(peer, MediaCommand.Route(output))

    /** Drops what is held of [peer]; true when something was. */
    fun forget(peer: Fingerprint): Boolean = peer in mutablePeers.getAndUpdate { it - peer }

    fun close() {
        registrations.forEach { it.cancel() }
    }

    private fun received(peer: Fingerprint, state: MediaState) {
        val now = clock()
        mutablePeers.update { all ->
            val before = all[peer]
            val playing = state.nowPlaying?.playing == true
            val wasPlaying = before?.state?.nowPlaying?.playing == true
            val media = PeerMedia(
                state = state,
                startedAtMs = if (playing && !wasPlaying) now else before?.startedAtMs ?: now,
                pausedAtMs = if (!playing && wasPlaying) now else if (playing) null else before?.pausedAtMs,
                artwork = before?.artwork?.takeIf { it.id == state.nowPlaying?.artwork },
            )
            all + (peer to media)
        }
    }
}
