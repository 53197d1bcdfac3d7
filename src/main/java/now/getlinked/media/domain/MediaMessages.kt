/*
 * Media on the link: what a device is playing and its volume, sent to the peers that watch, and
 * the commands they send back (play/pause, skip, seek, volume).
 */
package now.getlinked.media.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** What a player plays. [positionMs] was the position at [positionAtMs]; [artwork] names its cover. */
@Serializable
data class NowPlaying(
    val title: String,
    val artist: String? = null,
    val appName: String? = null,
    val playing: Boolean = false,
    val durationMs: Long? = null,
    val positionMs: Long = 0,
    val positionAtMs: Long = 0,
    val canSeek: Boolean = false,
    val canSkipNext: Boolean = true,
    val canSkipPrevious: Boolean = true,
    val artwork: String? = null,
) {
    /** The position at [now], moving on while playing and never past the end. */
    fun positionAt(now: Long): Long {
        val moved = if (playing) positionMs + (now - positionAtMs).coerceAtLeast(0) else positionMs
        return durationMs?.let { moved.coerceAtMost(it) } ?: moved
    }
}

/** A device's media volume, [level] out of [max]. */
@Serializable
data class MediaVolume(val level: Int, val max: Int)

/** What a device plays now, its volume and where its sound goes. */
@Serializable
data class MediaState(val nowPlaying: NowPlaying? = null, val volume: MediaVolume? = null, val outputs: MediaOutputs = MediaOutputs())

enum class MediaOutputKind { Phone, Headphones, Speaker }

/** Whether an output plays now ([Active]), is paired but idle ([Paired]), or can only be picked. */
enum class MediaOutputState { Active, Paired, Available }

/** One place a device's media can play. */
@Serializable
data class MediaOutput(val id: String, val name: String, val kind: MediaOutputKind, val state: MediaOutputState)

/** A device's media outputs, in its own order. */
@Serializable
data class MediaOutputs(val outputs: List<MediaOutput> = emptyList())

/** What a peer asks a player to do. */
@Serializable
sealed interface MediaCommand {
    @Serializable
    data object Toggle : MediaCommand

    @Serializable
    data object Next : MediaCommand

    @Serializable
    data object Previous : MediaCommand

    @Serializable
    data class Seek(val positionMs: Long) : MediaCommand

    @Serializable
    data class SetVolume(val level: Int) : MediaCommand

    /** Play on the output with this id. */
    @Serializable
    data class Route(val output: String) : MediaCommand
}

/** A media message. */
sealed interface MediaMessage {
    @Serializable
    data class State(val state: MediaState) : MediaMessage

    /** The peer wants the state ([on]) or no longer. */
    @Serializable
    data class Watch(val on: Boolean) : MediaMessage

    @Serializable
    data class Command(val command: MediaCommand) : MediaMessage

    /** The cover [NowPlaying.artwork] names, its encoded picture in base64. */
    @Serializable
    data class Artwork(val id: String, val data: String) : MediaMessage
}

object MediaMessages : MessageCodec<MediaMessage> {
    const val STATE = "media.state"
    const val WATCH = "media.watch"
    const val COMMAND = "media.command"
    const val ARTWORK = "media.artwork"

    override val types = listOf(STATE, WATCH, COMMAND, ARTWORK)

    override fun encode(message: MediaMessage): ControlMessage = when (message) {
        is MediaMessage.State -> ControlMessage(STATE, linkJson.encodeToJsonElement(message).jsonObject)
        is MediaMessage.Watch -> ControlMessage(WATCH, linkJson.encodeToJsonElement(message).jsonObject)
        is MediaMessage.Command -> ControlMessage(COMMAND, linkJson.encodeToJsonElement(message).jsonObject)
        is MediaMessage.Artwork -> ControlMessage(ARTWORK, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): MediaMessage? = runCatching {
        when (message.type) {
            STATE -> linkJson.decodeFromJsonElement<MediaMessage.State>(message.body)
            WATCH -> linkJson.decodeFromJsonElement<MediaMessage.Watch>(message.body)
            COMMAND -> linkJson.decodeFromJsonElement<MediaMessage.Command>(message.body)
            ARTWORK -> linkJson.decodeFromJsonElement<MediaMessage.Artwork>(message.body)
            else -> null
        }
    }.getOrNull()
}

/** A cover picture: [id] as [NowPlaying.artwork] names it, [bytes] encoded (PNG, JPEG). */
class MediaArtwork(val id: String, val bytes: ByteArray)

/** A peer's media as this device holds it: its state, when it last started and paused, and its cover. */
data class PeerMedia(
    val state: MediaState,
    val startedAtMs: Long,
    val pausedAtMs: Long? = null,
    val artwork: MediaArtwork? = null,
) {
    val outputs: MediaOutputs get() = state.outputs

    /** Shown while something plays, or for [PAUSED_SHOWN_MS] after it paused. */
    fun live(now: Long): Boolean {
        val playing = state.nowPlaying ?: return false
        return playing.playing || now - (pausedAtMs ?: startedAtMs) < PAUSED_SHOWN_MS
    }

    companion object {
        const val PAUSED_SHOWN_MS = 10 * 60_000L
    }
}
