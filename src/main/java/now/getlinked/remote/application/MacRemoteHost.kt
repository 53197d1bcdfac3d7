/*
 * The host side of the remote screen: a linked device views and drives this Mac. It answers the
 * viewer's Displays with the display list (or the PIN first), starts the capture of the chosen
 * display and streams its frames and sound, plays the viewer's input, follows the cursor, and
 * answers Alive, Keyframe, Bitrate and Clock. One stream runs at a time; generation counts the
 * streams, so a late callback of an older one changes nothing.
 */
package now.getlinked.remote.application

import kotlin.io.encoding.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.input.domain.InputLines
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.remote.domain.PinCheck
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remote.domain.RemoteMessages
import now.getlinked.remote.ports.MacPointerShapes
import now.getlinked.remote.ports.RemoteAccess
import now.getlinked.remote.ports.RemoteDisplays
import now.getlinked.remote.ports.RemoteInjector
import now.getlinked.remote.ports.ScreenSource

/** Lets linked devices view and control this Mac, behind [pins]. */
class MacRemoteHost(
    internal val link: LinkChannel,
    private val screens: ScreenSource,
    private val displays: RemoteDisplays,
    private val injector: RemoteInjector,
    private val pins: RemotePins,
    private val access: RemoteAccess,
    private val scope: CoroutineScope,
    private val clock: () -> Long,
    private val log: (String) -> Unit = {},
    /** Whether the plan includes the remote screen — read fresh every time. */
    private val allowed: () -> Boolean = { true },
    private val shapes: MacPointerShapes? = null,
    /** Where the cursor is shown, as fractions of the streamed display. */
    private val cursor: () -> Pair<Float, Float>? = { null },
) {
    private class Stream(val peer: LinkPeer, val display: Int, val displayId: Int)

    /** Counts the streams begun; a callback of an older one finds it moved on. */
    @Volatile internal var generation = 0
        private set

    @Volatile private var stream: Stream? = null

    private val mutableViewer = MutableStateFlow<LinkPeer?>(null)

    /** The device viewing this Mac now; null when none. */
    val viewer: StateFlow<LinkPeer?> = mutableViewer.asStateFlow()
    private var cursorJob: Job? = null

    private var registrations = emptyList<LinkRegistration>()

    /** Answers viewers from now on. */
    fun start() {
        registrations = listOf(
            link.handle(RemoteMessages) { peer, message -> scope.launch { received(peer, message) } },
            link.handleInBackground(ChannelId.pointerInput) { peer, body -> input(peer, body) },
            link.observeSessions(object : SessionListener {
                override fun opened(peer: LinkPeer) {
                    val refusal = refusal(peer)
                    send(peer, RemoteMessage.Available(refusal == null, refusal))
                }

                // A dropped link keeps the device's PIN pass a little while for it to come back.
                override fun closed(peer: LinkPeer) {
                    scope.launch {
                        pins.dropped(peer.fingerprint)
                        if (stream?.peer?.fingerprint == peer.fingerprint) {
                            end("link")
                        }
                    }
                }

                override fun moved(peer: LinkPeer, move: SessionMove) {}
            }),
        )
    }

    /** Why [peer] may not view this Mac now; null when it may. */
    private fun refusal(peer: LinkPeer): String? = when {
        !allowed() -> RemoteMessages.REASON_NOT_INCLUDED
        !access.macAllowed -> RemoteMessages.REASON_OFF
        !access.deviceAllowed(peer) -> RemoteMessages.REASON_DEVICE_OFF
        !pins.hasPin() && pins.needed(peer.fingerprint) -> RemoteMessages.REASON_NO_PIN
        else -> null
    }

    internal fun received(peer: LinkPeer, message: RemoteMessage) {
        val mine = stream?.takeIf { it.peer.fingerprint == peer.fingerprint }
        when (message) {
            RemoteMessage.Displays -> refused(peer) ?: send(peer, RemoteMessage.DisplayList(displays.list(peer.fingerprint.value)))
            is RemoteMessage.Pin -> pin(peer, message)
            is RemoteMessage.Start -> refused(peer) ?: start(peer, message)
            RemoteMessage.Stop -> if (mine != null) end(RemoteMessages.REASON_USER) else pins.ended(peer.fingerprint)
            RemoteMessage.Forget -> pins.forget(peer.fingerprint)
            RemoteMessage.Alive -> send(peer, RemoteMessage.AliveAnswer)
            RemoteMessage.Keyframe -> if (mine != null) screens.keyframe()
            is RemoteMessage.Bitrate -> if (mine != null && message.kbps > 0) screens.bitrate(message.kbps)
            is RemoteMessage.Clock -> if (mine != null) {
                val at = generation
                screens.clock { stamp -> relayClock(at, peer, message, stamp) }
            }
            else -> {}
        }
    }

    /**
     * Sends the refusal, or the PIN screen when [peer] still needs the PIN; null when [peer] may
     * go on.
     */
    private fun refused(peer: LinkPeer): Unit? {
        refusal(peer)?.let { reason ->
            log("Remote: ${peer.name} refused: $reason")
            return send(peer, RemoteMessage.Stopped(reason))
        }
        if (!pins.needed(peer.fingerprint)) return null
        val wait = pins.lockedUntil(peer.fingerprint)?.let { (it - clock()).coerceAtLeast(0) }
        return send(peer, RemoteMessage.PinAsk(wait))
    }

    private fun pin(peer: LinkPeer, message: RemoteMessage.Pin) {
        val result = when (val check = pins.check(peer.fingerprint, message.pin, message.remember)) {
            PinCheck.Right -> RemoteMessage.PinResult(RemoteMessages.PIN_RIGHT)
            is PinCheck.Wrong -> RemoteMessage.PinResult(RemoteMessages.PIN_WRONG, check.triesLeft, check.nextWaitMs)
            is PinCheck.Locked -> RemoteMessage.PinResult(RemoteMessages.PIN_LOCKED, waitMs = (check.until - clock()).coerceAtLeast(0))
        }
        log("Remote: ${peer.name}'s PIN: ${result.result}")
        send(peer, result)
    }

    private fun start(peer: LinkPeer, start: RemoteMessage.Start) {
        val other = stream
        if (other != null && other.peer.fingerprint != peer.fingerprint) {
            send(peer, RemoteMessage.Stopped(RemoteMessages.REASON_BUSY))
            return
        }
        val displayId = displays.displayId(start.display)
        if (!RemoteMessages.valid(start) || displayId == null) {
            send(peer, RemoteMessage.Stopped(RemoteMessages.REASON_FAILED))
            return
        }
        if (other != null) end(null)
        val mine = ++generation
        val to = peer.fingerprint
        val started = runCatching {
            screens.start(
                start.display, start.maxWidth, start.maxHeight, start.fps,
                (start.bitrate ?: DEFAULT_BPS) / 1000, start.sound,
                frames = { frame -> if (generation == mine) link.sendVideo(to, ChannelId.remoteVideo, frame) },
                sound = { body -> if (generation == mine) link.send(to, ChannelId.remoteAudio, body) },
                ended = { failed -> scope.launch { endIfFailed(failed, mine) } },
                room = { link.videoWaiting(to, ChannelId.remoteVideo) < ROOM_FRAMES },
            )
        }.getOrNull()
        if (started == null) {
            log("Remote: the capture of display ${start.display} didn't start")
            send(peer, RemoteMessage.Stopped(RemoteMessages.REASON_FAILED))
            return
        }
        stream = Stream(peer, start.display, displayId)
        mutableViewer.value = peer
        log("Remote: ${peer.name} views display ${start.display} at ${started.width}x${started.height}")
        send(peer, RemoteMessage.Started(start.display, started.width, started.height, started.audio))
        cursorJob = scope.launch { followCursor(peer, mine) }
    }

    /** Plays the viewer's input on the display it views; input from anyone else is dropped. */
    private fun input(peer: LinkPeer, body: ByteArray) {
        val s = stream ?: return
        if (s.peer.fingerprint != peer.fingerprint) return
        val events = runCatching { InputLines.decode(body) }.getOrNull() ?: return
        if (events.isNotEmpty()) injector.inject(s.displayId, events)
    }

    // The cursor's place and look go to the viewer when they change.
    private suspend fun followCursor(peer: LinkPeer, mine: Int) {
        var at: Pair<Float, Float>? = null
        var shape: String? = null
        while (scope.isActive && generation == mine) {
            cursor()?.takeIf { it != at }?.let {
                at = it
                send(peer, RemoteMessage.Cursor(it.first, it.second))
            }
            shapes?.current()?.takeIf { it.id != shape }?.let {
                shape = it.id
                send(peer, RemoteMessage.CursorShape(it.id, Base64.encode(it.png), it.width, it.height, it.hotX, it.hotY))
            }
            delay(CURSOR_MS)
        }
    }

    /** The person at this Mac ends the stream. */
    fun stop() {
        scope.launch { end(RemoteMessages.REASON_DEVICE) }
    }

    /** Ends the stream; the viewer is told [reason] unless it is null or the link is gone. */
    internal fun end(reason: String?) {
        val s = stream ?: return
        stream = null
        mutableViewer.value = null
        generation++
        cursorJob?.cancel()
        runCatching { screens.stop() }
        injector.releaseAll()
        if (reason != "link") pins.ended(s.peer.fingerprint)
        if (reason != null && reason != "link") send(s.peer, RemoteMessage.Stopped(reason))
        log("Remote: ${s.peer.name}'s stream ended: $reason")
    }

    fun close() {
        registrations.forEach { it.cancel() }
        end(null)
    }

    private fun send(peer: LinkPeer, message: RemoteMessage) {
        link.send(peer.fingerprint, RemoteMessages, message)
    }

    private companion object {
        const val DEFAULT_BPS = 8_000_000
        const val ROOM_FRAMES = 3
        const val CURSOR_MS = 50L
    }
}
