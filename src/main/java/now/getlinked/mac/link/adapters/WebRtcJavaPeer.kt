/*
 * Runs one WebRTC peer connection with a fixed set of pre-negotiated data channels, one per
 * RtcChannel entry, and reports what happens to RtcPeer.Events. Signalling goes through offer,
 * answer and accept, or restart, and each step suspends on libwebrtc observers until the local or
 * remote description is applied. Sends, candidates, ICE restarts and stats check the closed flag
 * under a shared lock. End takes that lock exclusively, so native channels are disposed only once
 * none of those calls is running. Teardown can come from close or from a failed or closed
 * connection or channel, runs once, and then notifies ended and events.closed.
 */
package now.getlinked.mac.link.adapters

import dev.onvoid.webrtc.CreateSessionDescriptionObserver
import dev.onvoid.webrtc.PeerConnectionFactory
import dev.onvoid.webrtc.PeerConnectionObserver
import dev.onvoid.webrtc.RTCAnswerOptions
import dev.onvoid.webrtc.RTCDataChannel
import dev.onvoid.webrtc.RTCDataChannelBuffer
import dev.onvoid.webrtc.RTCDataChannelInit
import dev.onvoid.webrtc.RTCDataChannelObserver
import dev.onvoid.webrtc.RTCDataChannelState
import dev.onvoid.webrtc.RTCIceCandidate
import dev.onvoid.webrtc.RTCIceConnectionState
import dev.onvoid.webrtc.RTCOfferOptions
import dev.onvoid.webrtc.RTCPeerConnection
import dev.onvoid.webrtc.RTCPeerConnectionState
import dev.onvoid.webrtc.RTCSdpType
import dev.onvoid.webrtc.RTCSessionDescription
import dev.onvoid.webrtc.SetSessionDescriptionObserver

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

import now.getlinked.link.domain.IceServer
import now.getlinked.link.domain.RtcChannel
import now.getlinked.link.domain.RtcStatsEntry
import now.getlinked.link.ports.RtcPeer

/**
 * {@link RtcPeer} over webrtc-java.
 *
 * Channels are out-of-band and pre-negotiated: each side creates the same channels with the same ids,
 * so there is no role to race for.
 *
 * ## Threads
 *
 * Callbacks arrive on whatever thread libwebrtc has on hand, so teardown triggered by a callback is
 * handed to {@link later} instead of being run inline.
 */
internal class WebRtcJavaPeer(
    factory: PeerConnectionFactory,
    servers: List<IceServer>,
    private val events: RtcPeer.Events,
    private val later: (Runnable) -> Unit,
    private val alive: (() -> Unit) -> Boolean,
    private val ended: (WebRtcJavaPeer) -> Unit,
) : RtcPeer {

    /**
     * Set exactly once, by end. Every public call checks it, so a torn-down peer answers with
     * false, zero, an empty list or an error instead of touching native objects.
     */
    private val closed = AtomicBoolean(false)

    /**
     * Guards the channels and the connection against teardown while they are in use: send, restart,
     * candidates and stats take it shared, so they run side by side, and {@link end} alone takes it
     * exclusively, so that by the time the native objects come down nobody is still using one.
     */
    private val channelsLock = ReentrantReadWriteLock()

    /**
     * Bytes queued but not yet sent, per channel: the buffered amount libwebrtc last reported plus
     * whatever was sent since.
     */
    private val unsent = RtcChannel.entries.associateWith { AtomicLong(0) }

    private val connection: RTCPeerConnection = factory.createPeerConnection(rtcConfiguration(servers), object : PeerConnectionObserver {
        override fun onIceCandidate(candidate: RTCIceCandidate) = events.candidate(candidate.sdp, candidate.sdpMid, candidate.sdpMLineIndex)

        // webrtc-java 0.14 reports no change of the selected pair; a connection that (re)connects
        // has settled on a path, which may be a new one.
        override fun onIceConnectionChange(state: RTCIceConnectionState) {
            if (state == RTCIceConnectionState.CONNECTED || state == RTCIceConnectionState.COMPLETED) events.pathChanged()
        }

        // DISCONNECTED and CONNECTED report an interruption and its recovery. FAILED and CLOSED
        // both end the peer, but only FAILED marks the end as a failure.
        override fun onConnectionChange(state: RTCPeerConnectionState) {
            when (state) {
                RTCPeerConnectionState.DISCONNECTED -> events.interrupted(true)
                RTCPeerConnectionState.CONNECTED -> events.interrupted(false)
                else -> {}
            }
            if (state == RTCPeerConnectionState.FAILED || state == RTCPeerConnectionState.CLOSED) later {
                end("connection $state", state == RTCPeerConnectionState.FAILED)
            }
        }
    })

    /**
     * Built after connection in declaration order, so createDataChannel always runs on an existing
     * connection, and each channel's observer is attached as soon as it is created.
     */
    private val channels = RtcChannel.entries.associateWith { channel ->
        val init = RTCDataChannelInit().apply {
            negotiated = true
            id = channel.id
            // Only the Reliable channel keeps message order; the others deliver messages as they
            // arrive.
            ordered = channel == RtcChannel.Reliable
            maxRetransmits = -1
            // Video messages older than 150 ms are given up rather than retransmitted, so late
            // frames do not hold back newer ones.
            maxPacketLifeTime = if (channel == RtcChannel.Video) 150 else -1
        }
        connection.createDataChannel(channel.label, init).also { watch(channel, it) }
    }

    private fun watch(channel: RtcChannel, dc: RTCDataChannel) = dc.registerObserver(object : RTCDataChannelObserver {
        // The reported amount replaces the running total that send builds, so the count resyncs
        // with libwebrtc on every callback. For example, previous 8000 and now 2000 means the
        // queue shrank, so drained fires; a rise from 2000 to 8000 fires nothing.
        override fun onBufferedAmountChange(previous: Long) {
            if (closed.get()) return
            val now = dc.bufferedAmount
            unsent.getValue(channel).set(now)
            if (now < previous) events.drained(channel)
        }

        override fun onStateChange() {
            when (dc.state) {
                RTCDataChannelState.OPEN -> events.opened(channel)
                // A closing channel takes the whole peer down, as a normal end rather than a
                // failure.
                RTCDataChannelState.CLOSED -> later { end("$channel channel closed", false) }
                else -> {}
            }
        }

        override fun onMessage(buffer: RTCDataChannelBuffer) {
            // Copies the remaining bytes into a fresh array, so the receiver keeps nothing tied to
            // the library's buffer.
            val data = ByteArray(buffer.data.remaining())
            buffer.data.get(data)
            events.received(channel, data)
        }
    })

    override suspend fun offer(): String = describe { connection.createOffer(RTCOfferOptions(), it) }

    override suspend fun answer(offer: String): String {
        // The remote offer has to be applied before createAnswer, which builds its answer against
        // it.
        setRemote(RTCSdpType.OFFER, offer)
        return describe { connection.createAnswer(RTCAnswerOptions(), it) }
    }

    override suspend fun accept(answer: String) = setRemote(RTCSdpType.ANSWER, answer)

    override suspend fun restart(): String {
        channelsLock.read {
            // A closed peer and a throwing restartIce both surface as an IllegalStateException,
            // before any offer is made.
            if (closed.get() || runCatching { connection.restartIce() }.isFailure) error("the peer is closed")
        }
        return describe { connection.createOffer(RTCOfferOptions().apply { iceRestart = true }, it) }
    }

    override fun addCandidate(candidate: String, mid: String?, line: Int?) {
        alive {
            channelsLock.read {
                // A missing mid and line index default to "0" and 0, the first media section.
                if (!closed.get()) connection.addIceCandidate(RTCIceCandidate(mid ?: "0", line ?: 0, candidate))
            }
        }
    }

    override fun send(channel: RtcChannel, message: ByteArray, offset: Int, length: Int): Boolean {
        // Held shared so end cannot dispose the channel mid-send. The length is counted before the
        // send, so a buffered-amount callback fired during it is not followed by a second add. A
        // closed peer or a throwing send returns false and takes the length back off the count.
        val count = unsent.getValue(channel)
        val sent = channelsLock.read {
            !closed.get() && run {
                count.addAndGet(length.toLong())
                runCatching {
                    channels.getValue(channel).send(RTCDataChannelBuffer(ByteBuffer.wrap(message, offset, length), true))
                }.isSuccess.also { if (!it) count.addAndGet(-length.toLong()) }
            }
        }
        return sent
    }

    override fun buffered(channel: RtcChannel): Long = if (closed.get()) 0 else unsent.getValue(channel).get()

    /**
     * Gives libwebrtc one second. A timeout, a closed peer or a getStats that throws all yield an
     * empty list, and only a real result is passed through candidateNetworks.fill.
     */
    override suspend fun stats(): List<RtcStatsEntry> = if (closed.get()) emptyList() else withTimeoutOrNull(1_000) {
        suspendCancellableCoroutine { done ->
            // Under the read lock, like send, so the connection is not torn down while it is asked.
            val asked = channelsLock.read { !closed.get() && runCatching { connection.getStats(StatsCollectorCallback(done)) }.isSuccess }
            if (!asked) done.resume(emptyList())
        }
    }?.let { candidateNetworks.fill(it) } ?: emptyList()

    override fun close() = end("closed here")

    /** Idempotent — the connection and channel events and `close()` itself funnel here. */
    private fun end(reason: String, failed: Boolean = false) {
        // Only the first caller goes on; the write lock waits out any call still using the channels.
        channelsLock.write {
            // This return leaves end from inside the inline write block, which releases the lock,
            // so every caller after the first does nothing more.
            if (!closed.compareAndSet(false, true)) return
        }
        // The write block above only flips closed; the native teardown runs after it is released,
        // through alive.
        alive {
            // Channels first, while their connection still lives.
            channels.values.forEach { runCatching { it.unregisterObserver(); it.close() } }
            runCatching { connection.close() }
            // The native channels are freed last, under the write lock, so no send or read runs on a
            // disposed one.
            channelsLock.write { channels.values.forEach { runCatching { it.dispose() } } }
        }
        // Ended runs before events.closed, and both run whatever alive returned.
        ended(this)
        events.closed(reason, failed)
    }

    private suspend fun describe(create: (CreateSessionDescriptionObserver) -> Unit): String {
        // Waits for DescriptionObserver to resume with the created description. It then applies
        // that description locally before returning its SDP, because libwebrtc starts gathering
        // candidates only once the local description is set.
        val description = suspendCancellableCoroutine<RTCSessionDescription> { create(DescriptionObserver(it)) }
        set { connection.setLocalDescription(description, it) }
        return description.sdp
    }

    private suspend fun setRemote(type: RTCSdpType, sdp: String) = set { connection.setRemoteDescription(RTCSessionDescription(type, sdp), it) }

    /**
     * Suspends until SetObserver resumes the coroutine, which makes both local and remote
     * description setting sequential steps.
     */
    private suspend fun set(call: (SetSessionDescriptionObserver) -> Unit) = suspendCancellableCoroutine { call(SetObserver(it)) }
}
