/*
 * One camera look over WebRTC: the watched side sends its camera and microphone as tracks and
 * hears the viewer's voice on its speaker; the viewing side shows the pictures that come in. The
 * descriptions and candidates travel through the owner's signalling; libwebrtc's callbacks arrive
 * on its own threads, so teardown they start is handed to closer.
 */
package now.getlinked.mac.remotecamera.adapters

import dev.onvoid.webrtc.PeerConnectionFactory
import dev.onvoid.webrtc.PeerConnectionObserver
import dev.onvoid.webrtc.RTCAnswerOptions
import dev.onvoid.webrtc.RTCIceCandidate
import dev.onvoid.webrtc.RTCOfferOptions
import dev.onvoid.webrtc.RTCPeerConnection
import dev.onvoid.webrtc.RTCPeerConnectionState
import dev.onvoid.webrtc.RTCRtpSender
import dev.onvoid.webrtc.RTCRtpTransceiver
import dev.onvoid.webrtc.RTCSdpType
import dev.onvoid.webrtc.RTCSessionDescription
import dev.onvoid.webrtc.SetSessionDescriptionObserver
import dev.onvoid.webrtc.CreateSessionDescriptionObserver
import dev.onvoid.webrtc.media.audio.AudioOptions
import dev.onvoid.webrtc.media.audio.AudioTrack
import dev.onvoid.webrtc.media.video.VideoFrame
import dev.onvoid.webrtc.media.video.VideoTrack
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.link.domain.IceServer
import now.getlinked.link.domain.RtcStatsEntry
import now.getlinked.mac.link.adapters.DescriptionObserver
import now.getlinked.mac.link.adapters.SetObserver
import now.getlinked.mac.link.adapters.StatsCollectorCallback
import now.getlinked.mac.link.adapters.candidateNetworks
import now.getlinked.mac.link.adapters.rtcConfiguration
import now.getlinked.remotecamera.domain.CameraQuality
import now.getlinked.remotecamera.ports.MediaConnection
import now.getlinked.remotecamera.ports.MediaEvents

/** A [MediaConnection] over webrtc-java; its incoming pictures go to [picture]. */
internal class WebRtcMediaConnection(
    private val factory: PeerConnectionFactory,
    servers: List<IceServer>,
    private val events: MediaEvents,
    private val capture: CameraCapture,
    private val picture: MutableStateFlow<CameraPicture?>,
    private val closer: (Runnable) -> Unit,
    private val onClosed: (WebRtcMediaConnection) -> Unit,
) : MediaConnection {
    private val closed = AtomicBoolean(false)
    private var videoSender: RTCRtpSender? = null
    private var videoTrack: VideoTrack? = null
    private var audioSender: RTCRtpSender? = null
    private var audioTrack: AudioTrack? = null
    private val heard = mutableListOf<AudioTrack>()
    @Volatile private var speakerOn = false
    @Volatile private var shownAt = 0L

    private val connection: RTCPeerConnection = factory.createPeerConnection(rtcConfiguration(servers), object : PeerConnectionObserver {
        override fun onIceCandidate(candidate: RTCIceCandidate) = events.candidate(candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex)

        override fun onConnectionChange(state: RTCPeerConnectionState) {
            when (state) {
                RTCPeerConnectionState.CONNECTED -> events.path(true)
                RTCPeerConnectionState.DISCONNECTED -> events.path(false)
                RTCPeerConnectionState.FAILED, RTCPeerConnectionState.CLOSED -> closer { end(state == RTCPeerConnectionState.FAILED) }
                else -> {}
            }
        }

        // The other side's camera is shown; its voice plays only while the speaker is on.
        override fun onTrack(transceiver: RTCRtpTransceiver) {
            when (val track = transceiver.receiver.track) {
                is VideoTrack -> track.addSink(::show)
                is AudioTrack -> synchronized(heard) {
                    track.isEnabled = speakerOn
                    heard += track
                }
            }
        }
    })

    override suspend fun offer(): String? = describe { connection.createOffer(RTCOfferOptions(), it) }

    override suspend fun answer(offer: String): String? {
        setRemote(RTCSdpType.OFFER, offer)
        return describe { connection.createAnswer(RTCAnswerOptions(), it) }
    }

    override suspend fun accept(answer: String) = setRemote(RTCSdpType.ANSWER, answer)

    // The sources are attached between the offer and the answer, so the answer carries them.
    override suspend fun answerSending(offer: String, sources: () -> Unit): String {
        setRemote(RTCSdpType.OFFER, offer)
        sources()
        return describe { connection.createAnswer(RTCAnswerOptions(), it) }
    }

    override fun addCandidate(candidate: String, mid: String?, line: Int?) {
        if (!closed.get()) runCatching { connection.addIceCandidate(RTCIceCandidate(mid ?: "0", line ?: 0, candidate)) }
    }

    /**
     * Sends [camera] at [quality], or no picture when either is null. A track added after the
     * descriptions were traded would need another round of them, so then only a running camera
     * can be swapped.
     */
    @Synchronized
    override fun camera(camera: String?, quality: CameraQuality?): Boolean {
        if (closed.get()) return false
        if (camera == null || quality == null) {
            videoSender?.let { runCatching { it.replaceTrack(null) } }
            videoTrack?.let { runCatching { it.dispose() } }
            videoTrack = null
            capture.close()
            return false
        }
        val source = capture.open(camera, quality) ?: return false
        val track = factory.createVideoTrack("camera", source)
        track.addTrackEndedListener { events.cameraLost() }
        val sender = videoSender
        val sent = when {
            sender != null -> runCatching { sender.replaceTrack(track) }.isSuccess
            connection.remoteDescription == null || connection.localDescription == null ->
                runCatching { connection.addTrack(track, listOf(STREAM)) }.onSuccess { videoSender = it }.isSuccess
            else -> false
        }
        if (!sent) {
            runCatching { track.dispose() }
            capture.close()
            return false
        }
        videoTrack?.let { runCatching { it.dispose() } }
        videoTrack = track
        return true
    }

    @Synchronized
    override fun microphone(on: Boolean): Boolean {
        if (closed.get()) return false
        audioTrack?.let {
            it.isEnabled = on
            return on
        }
        if (!on) return false
        val track = runCatching { factory.createAudioTrack("microphone", factory.createAudioSource(AudioOptions())) }.getOrNull() ?: return false
        val sender = runCatching { connection.addTrack(track, listOf(STREAM)) }.getOrNull()
        if (sender == null) {
            runCatching { track.dispose() }
            return false
        }
        audioSender = sender
        audioTrack = track
        return true
    }

    override fun speaker(on: Boolean) {
        speakerOn = on
        synchronized(heard) { heard.forEach { runCatching { it.isEnabled = on } } }
    }

    override suspend fun stats(): List<RtcStatsEntry> = if (closed.get()) emptyList() else withTimeoutOrNull(1_000) {
        suspendCancellableCoroutine { done ->
            if (runCatching { connection.getStats(StatsCollectorCallback(done)) }.isFailure) done.resumeWith(Result.success(emptyList()))
        }
    }?.let { candidateNetworks.fill(it) } ?: emptyList()

    // The next description asks for a new path; the owner's signalling carries it.
    override fun moved() {
        if (!closed.get()) runCatching { connection.restartIce() }
    }

    override fun close() = end(false)

    /** Idempotent: close and the connection's own end both come here. */
    private fun end(failed: Boolean) {
        if (!closed.compareAndSet(false, true)) return
        capture.close()
        runCatching { connection.close() }
        videoTrack?.let { runCatching { it.dispose() } }
        audioTrack?.let { runCatching { it.dispose() } }
        onClosed(this)
        events.closed(failed)
    }

    // At most ten pictures a second are turned into images.
    private fun show(frame: VideoFrame) {
        val now = System.nanoTime()
        if (now - shownAt < SHOW_EVERY_NS) return
        shownAt = now
        runCatching { CameraPicture.of(frame) }.getOrNull()?.let { picture.value = it }
    }

    private suspend fun describe(create: (CreateSessionDescriptionObserver) -> Unit): String {
        val description = suspendCancellableCoroutine<RTCSessionDescription> { create(DescriptionObserver(it)) }
        set { connection.setLocalDescription(description, it) }
        return description.sdp
    }

    private suspend fun setRemote(type: RTCSdpType, sdp: String) = set { connection.setRemoteDescription(RTCSessionDescription(type, sdp), it) }

    private suspend fun set(call: (SetSessionDescriptionObserver) -> Unit) = suspendCancellableCoroutine<Unit> { call(SetObserver(it)) }

    private companion object {
        const val STREAM = "camera"
        const val SHOW_EVERY_NS = 100_000_000L
    }
}
