/*
 * The viewing side of the cameras feature: this device looks at and listens to a linked device's
 * camera. It lists what each device offers, starts a look (answering the device's PIN first when
 * asked), answers the watched side's WebRTC offer, trades candidates, and follows the look's state
 * until it ends. One look a device; each device's view is kept in views.
 */
package now.getlinked.remotecamera.application

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.IceServers
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.remote.domain.RemoteMessage
import now.getlinked.remote.domain.RemoteMessages
import now.getlinked.remotecamera.domain.RemoteCameraMessage
import now.getlinked.remotecamera.domain.RemoteCameraMessages
import now.getlinked.remotecamera.ports.MediaConnection
import now.getlinked.remotecamera.ports.MediaEngine
import now.getlinked.remotecamera.ports.MediaEvents

/** Looks at the cameras of linked devices. */
class RemoteCameraViewer(
    private val link: LinkChannel,
    private val media: MediaEngine,
    private val ice: IceServers,
    private val scope: CoroutineScope,
    private val log: (String) -> Unit = {},
) {
    /** Where a look at one device stands. */
    sealed interface Phase {
        data object Idle : Phase

        /** The device asks for its PIN; [waitMs] while it is locked out, [triesLeft] after a wrong one. */
        data class Pin(val waitMs: Long? = null, val triesLeft: Int? = null, val wrong: Boolean = false) : Phase

        data object Opening : Phase

        data object Live : Phase

        data class Ended(val reason: String?) : Phase
    }

    /**
     * One device's view: what it offers ([info]), the look's [phase], the last [state] it told,
     * and the [frames] shown of the running look (dropped when it ends).
     */
    data class View(
        val info: RemoteCameraMessage.Info? = null,
        val phase: Phase = Phase.Idle,
        val state: RemoteCameraMessage.State? = null,
        val frames: List<Long> = emptyList(),
    )

    /** A running look: what was asked, and the media connection once the offer came. */
    internal class Session(val start: RemoteCameraMessage.Start) {
        var connection: MediaConnection? = null
        var live = false
    }

    internal val mutableViews = MutableStateFlow<Map<Fingerprint, View>>(emptyMap())
    val views: StateFlow<Map<Fingerprint, View>> = mutableViews.asStateFlow()

    internal val sessions = mutableMapOf<Fingerprint, Session>()

    private val registrations = listOf(
        link.handleInBackground(RemoteCameraMessages) { peer, message -> scope.launch { received(peer, message) } },
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                scope.launch {
                    if (sessions.containsKey(peer.fingerprint)) {
                        close(peer.fingerprint)
                        change(peer.fingerprint) { it.copy(phase = Phase.Ended("link"), frames = emptyList()) }
                    }
                }
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                if (move.fresh) scope.launch { onPeerMoved(peer) }
            }
        }),
    )

    /** Asks [peer] what it offers. */
    fun list(peer: LinkPeer) {
        send(peer.fingerprint, RemoteCameraMessage.Listing)
    }

    /** Starts a look at [device]: video from [camera] (its first when null), sound, or both. */
    fun start(device: Fingerprint, video: Boolean = true, audio: Boolean = true, camera: String? = null) {
        scope.launch {
            close(device)
            val start = RemoteCameraMessage.Start(video, audio, camera)
            sessions[device] = Session(start)
            change(device) { it.copy(phase = Phase.Opening, state = null, frames = emptyList()) }
            send(device, start)
        }
    }

    /** Answers [device]'s PIN; a right one starts the look again. */
    fun pin(device: Fingerprint, pin: String, remember: Boolean = false) {
        send(device, RemoteCameraMessage.Pin(RemoteMessage.Pin(pin, remember)))
    }

    /** Changes the running look. */
    fun update(device: Fingerprint, update: RemoteCameraMessage.Update) {
        if (sessions.containsKey(device)) send(device, update)
    }

    /** Talks back through [device]'s speaker. */
    fun talk(device: Fingerprint, on: Boolean) {
        if (sessions.containsKey(device)) send(device, RemoteCameraMessage.Talk(on))
    }

    /** Ends the look at [device]. */
    fun stop(device: Fingerprint) {
        scope.launch {
            send(device, RemoteCameraMessage.Stop)
            close(device)
            change(device) { it.copy(phase = Phase.Ended(null), frames = emptyList()) }
        }
    }

    fun close() {
        registrations.forEach { it.cancel() }
        sessions.keys.toList().forEach(::close)
    }

    internal suspend fun received(peer: LinkPeer, message: RemoteCameraMessage) {
        val device = peer.fingerprint
        when (message) {
            is RemoteCameraMessage.Info -> change(device) { it.copy(info = message) }
            is RemoteCameraMessage.PinAsk -> change(device) { it.copy(phase = Phase.Pin(waitMs = message.ask.waitMs)) }
            is RemoteCameraMessage.PinResult -> pinAnswered(device, message.result)
            is RemoteCameraMessage.State -> stateTold(device, message)
            is RemoteCameraMessage.Signal -> signal(peer, message)
            else -> {}
        }
    }

    private fun pinAnswered(device: Fingerprint, result: RemoteMessage.PinResult) {
        when (result.result) {
            RemoteMessages.PIN_RIGHT -> sessions[device]?.let { send(device, it.start) }
            RemoteMessages.PIN_LOCKED -> change(device) { it.copy(phase = Phase.Pin(waitMs = result.waitMs, wrong = true)) }
            else -> change(device) { it.copy(phase = Phase.Pin(triesLeft = result.triesLeft, wrong = true)) }
        }
    }

    private fun stateTold(device: Fingerprint, state: RemoteCameraMessage.State) {
        val session = sessions[device]
        val phase = when (state.phase) {
            "live" -> Phase.Live
            "opening" -> Phase.Opening
            else -> Phase.Ended(state.reason)
        }
        if (phase is Phase.Ended) close(device) else session?.live = phase == Phase.Live
        change(device) { it.copy(phase = phase, state = state, frames = if (phase is Phase.Ended) emptyList() else it.frames) }
    }

    // The watched side offers; this side answers, and candidates go both ways.
    private suspend fun signal(peer: LinkPeer, signal: RemoteCameraMessage.Signal) {
        val device = peer.fingerprint
        val session = sessions[device] ?: return
        when (signal.kind) {
            "offer" -> {
                val offer = signal.sdp ?: return
                try {
                    val connection = session.connection ?: media.open(device.value, ice.fresh(), events(device, session))
                        .also { session.connection = it }
                    val answer = connection.answer(offer) ?: return
                    if (sessions[device] === session) send(device, RemoteCameraMessage.Signal("answer", sdp = answer, from = VIEWER))
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    log("Cameras: answering ${peer.name} failed: $e")
                    stop(device)
                }
            }
            "ice" -> if (signal.from != VIEWER) signal.candidate?.let { session.connection?.addCandidate(it, signal.mid, signal.line) }
        }
    }

    private fun events(device: Fingerprint, session: Session) = object : MediaEvents {
        override fun candidate(candidate: String, mid: String?, line: Int?) {
            if (sessions[device] === session) send(device, RemoteCameraMessage.Signal("ice", candidate = candidate, mid = mid, line = line, from = VIEWER))
        }

        override fun path(connected: Boolean) {}

        override fun closed(failed: Boolean) {
            scope.launch {
                if (sessions[device] === session && failed) {
                    close(device)
                    change(device) { it.copy(phase = Phase.Ended("failed"), frames = emptyList()) }
                }
            }
        }

        override fun cameraLost() {}
    }

    /** Drops the look at [device] and its connection. */
    internal fun close(device: Fingerprint) {
        sessions.remove(device)?.connection?.let { runCatching { it.close() } }
    }

    internal fun change(device: Fingerprint, change: (View) -> View) {
        mutableViews.update { views -> views + (device to change(views[device] ?: View())) }
    }

    private fun send(device: Fingerprint, message: RemoteCameraMessage) {
        link.send(device, RemoteCameraMessages, message)
    }

    private companion object {
        const val VIEWER = "viewer"
    }
}
