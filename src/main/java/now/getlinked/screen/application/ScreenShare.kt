/*
 * Shares this device's screen with one watching device over the link, and steers the encoder's
 * bitrate while capture runs. A Start from a peer goes through start(), which admits it through
 * the gate, records the watcher in mac and asks ScreenCapture to begin; the platform then calls
 * started(), video() for each encoded frame, and stopped() or failed() at the end. The session
 * listener reacts to link events: dropped frames ask for a keyframe and step the bitrate down, a
 * closed session parks the share for a reconnect window, and a route move can switch lossy
 * delivery. mac, capturing, waitingForReturn and adaptive are the shared state that every path
 * checks, and every stop path clears it through resetBitrate.
 */
package now.getlinked.screen.application

import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.FeatureGate
import now.getlinked.link.application.KeyFrameThrottle
import now.getlinked.link.application.VideoGate
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.domain.VideoDelivery
import now.getlinked.link.domain.VideoFrame
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.linkhealth.application.SenderHealth
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.screen.domain.AdaptiveBitrate
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.domain.ScreenMessages
import now.getlinked.screen.ports.ScreenCapture

/*
 * Holds a private constant KBPS of 1000 for use within this file.
 */
private const val KBPS = 1000

/**
 * Shares this device's screen with one watching device at a time.
 *
 * A watcher's Start is checked against the [FeatureGate] and relayed to [ScreenCapture]; the
 * platform then pushes encoded video via `video` and reports with `started`/`stopped`/`failed()`.
 * The bitrate follows an [AdaptiveBitrate] controller while capture runs.
 */
class ScreenShare(
    private val link: LinkChannel,
    private val capture: ScreenCapture,
    private val gate: FeatureGate = FeatureGate.OPEN,
    private val after: ((Long, () -> Unit) -> () -> Unit)? = null,
    private val timeSource: TimeSource = TimeSource.Monotonic,
    private val scope: CoroutineScope? = null,
) {
    /**
     * Listeners are called synchronously by tell, in the order they were added, and none is ever
     * removed.
     */
    private val listeners = mutableListOf<(ScreenSharing) -> Unit>()
    fun observe(listener: (ScreenSharing) -> Unit) {
        listeners.add(listener)
    }
    private fun tell(event: ScreenSharing) = listeners.forEach { it(event) }

    // Whether video rides the lossy (datagram) path, so a dropped frame never stalls the rest.
    // Starts lossy; once the route is known, VideoDelivery decides.
    @Volatile private var lossyVideo = true

    /**
     * The throttle is consulted before asking the encoder for a keyframe, told by video() when a
     * key frame goes out, and reset for each newly admitted watcher.
     */
    private val keyFrames = KeyFrameThrottle(timeSource)

    /** The device we're sharing with — being watched. */
    @Volatile
    var mac: Fingerprint? = null
        /**
         * Set only when start() admits a Start, and cleared by stopped, close and endCapture;
         * handlers compare it with the peer's fingerprint so that events from other devices are
         * ignored.
         */
        private set

    /** Paces frames by the video still waiting on the link for the watcher (0 with no watcher). */
    private val videoGate = VideoGate({ mac?.let { link.videoWaiting(it, ChannelId.screenVideo) } ?: 0 }, ::nowMs)
    private val health = SenderHealth(HealthStream.ScreenShare, ::nowMs)

    // Adaptive bitrate instant, monotonic, measured from construction.
    private val origin = timeSource.markNow()

    /**
     * Milliseconds since construction on the injected TimeSource, so a test clock drives the gate,
     * health and controller alike; for example, 1.5 s after construction this returns 1500.
     */
    internal fun nowMs(): Long = origin.elapsedNow().inWholeMilliseconds

    /** Frames queued toward the watcher, drained each tick as the adaptive loop's send-rate signal. */
    private val framesSent = AtomicInteger(0)

    /** Whether capture is actually running. `mac` is set once a Start is admitted; capture
     *  starts only after the permission dialog returns. */
    private var capturing = false
    /**
     * The last size from started(); it outlives a dropped session so that resume() can re-send
     * Started to the returning watcher.
     */
    private var size: Pair<Int, Int>? = null

    /** The codec's one-time parameter set (needed by a decoder booted after the opening). */
    @Volatile
    private var parameters: ByteArray? = null

    /**
     * What the watcher asked for — kept whole (not just the bitrate) so a retarget can tell a
     * shape change (`maxSize`, `fps`, `keyFrameSeconds`), which rebuilds the encoder, from a
     * bitrate change. The requested bitrate becomes the controller's ceiling.
     */
    private var request: ScreenMessage.Start? = null

    /**
     * A watcher dropped while we're mid-capture and we're waiting out the window for it
     * to reconnect. Firing → stop. Null otherwise (idle, or a watcher is connected).
     */
    @Volatile
    private var waitingForReturn: (() -> Unit)? = null

    /** The bitrate policy while a video stream runs. Null while not capturing. */
    private var adaptive: AdaptiveBitrate? = null
    /**
     * The rate last handed to the encoder, 0 without a controller; adapted() compares against it
     * to skip repeat calls.
     */
    private var appliedKbps = 0
    /**
     * Running total of frames the link dropped toward this watcher, reported in Rate and zeroed by
     * resetBitrate.
     */
    private var dropped = 0L
    /**
     * The pending tick's handle; non-null means a tick chain is running, which stops scheduleTick
     * from starting a second one.
     */
    private var nextTick: (() -> Unit)? = null

    /**
     * Both subscriptions are made at construction and are cancelled together only in close().
     */
    private val registrations = listOf(
        // Only Start, Stop and KeyFrame are handled here; the other messages are ones this side
        // sends. They are listed by name so adding a message is a compile error here.
        link.handle(ScreenMessages) { peer, message ->
            when (message) {
                is ScreenMessage.Start -> start(peer.fingerprint, message)
                // A Stop from a device that isn't the current watcher is ignored, so it can't end
                // another device's share.
                ScreenMessage.Stop -> if (mac == peer.fingerprint) endCapture("watcher")
                is ScreenMessage.Started,
                is ScreenMessage.Stopped,
                ScreenMessage.Offer,
                is ScreenMessage.Refused,
                ScreenMessage.Waiting,
                is ScreenMessage.Rate,
                -> Unit
                // Only answered while frames actually flow to this watcher, because a parked share
                // sends nothing.
                ScreenMessage.KeyFrame -> if (mac == peer.fingerprint && capturing && waitingForReturn == null) {
                    answerKeyFrame(peer.fingerprint)
                }
            }
        },
        link.observeSessions(object : SessionListener {
            // Frames the link dropped toward the watcher: a dropped delta breaks every later frame
            // until a keyframe arrives, so ask for one. The drops also step the bitrate down.
            override fun videoDropped(peer: LinkPeer, channel: ChannelId, frames: Int) {
                // Drops on other channels, from other peers, or before capture starts don't count.
                if (channel != ChannelId.screenVideo || mac != peer.fingerprint || !capturing) return
                askKeyFrame()
                // The keyframe is asked even without a controller; only counting the drop and
                // stepping the rate down need one.
                val policy = adaptive ?: return
                dropped += frames
                adapted(policy.dropped(nowMs()))
            }

            // A closing session of any device other than the watcher leaves the share alone.
            override fun closed(peer: LinkPeer) {
                if (mac != peer.fingerprint) return
                val wait = after
                // Without an after scheduler there is no way to time a window, so the share ends
                // at once, just as it does when capture never started.
                if (capturing && wait != null) {
                    // Mid-capture: keep capturing for a while so the watcher can reconnect and
                    // send Start again; the timer ends the capture only if it never does.
                    waitingForReturn?.invoke()
                    // The earlier handle is invoked before being replaced, so only the newest
                    // window counts; if no Start from this watcher arrives within RESUME_MS (five
                    // minutes), the capture ends as "disconnected".
                    waitingForReturn = wait(RESUME_MS) {
                        waitingForReturn = null
                        endCapture("disconnected")
                    }
                } else {
                    endCapture("disconnected")
                }
            }

            // The session moved to another route under a live stream. When the move lost video,
            // re-send the cached parameters ahead of a keyframe so the watcher's decoder rebuilds.
            override fun moved(peer: LinkPeer, move: SessionMove) {
                // The route is taken even while parked, whereas the parameter resend below needs a
                // running, unparked stream.
                if (mac == peer.fingerprint) routeMoved(move.route)
                if (move.videoLost && mac == peer.fingerprint && capturing && waitingForReturn == null) {
                    resendStreamStart(peer.fingerprint)
                }
            }
        }),
    )

    /**
     * Whether the video gate, judging by the watcher's video still waiting on the link, lets
     * another frame go now.
     */
    fun room(): Boolean = videoGate.room()

    /** True once the share is parked after its watcher dropped — capture stops if it stays away. */
    val awaitingWatcher: Boolean get() = waitingForReturn != null

    /** The adaptive controller's current bitrate in bits/s; null while not sharing. */
    val bitrate: Int? get() = adaptive?.let { it.kbps * KBPS }

    /** Tell the watcher the share hasn't started capturing yet. */
    fun waiting() {
        // Once capture runs, Started has already gone out, so Waiting would be stale.
        if (capturing) return // already streaming
        link.send(mac ?: return, ScreenMessages, ScreenMessage.Waiting)
    }

    /** Sender — the platform reports a frame size and announces that capture is actually going. */
    fun started(width: Int, height: Int) {
        // When the share was stopped during the prompt, mac is null: capturing stays false, no
        // controller or tick starts, and nothing is announced, though the size is still kept.
        capturing = mac != null // the user may have stopped during the permission prompt
        if (capturing && adaptive == null) {
            // A policy that already exists is kept; otherwise start one from the request.
            adaptive = request?.let { AdaptiveBitrate(it.bitrate / KBPS, nowMs(), 2000) }
            appliedKbps = adaptive?.kbps ?: 0
            health.bitrate(appliedKbps)
            // Cleared so that the first tick counts only frames sent since capture began.
            framesSent.set(0)
            scheduleTick()
        }
        size = width to height
        // The share may have been stopped during the permission prompt: then nothing is announced.
        mac?.let { watcher ->
            link.send(watcher, ScreenMessages, ScreenMessage.Started(width, height))
            tell(ScreenSharing.Capturing(watcher))
        }
    }

    /**
     * Sender — hands one encoded frame to the watcher; returns whether it was sent. An
     * [VideoFrame.Kind.Essential] frame is also kept as the parameter set for later decoders.
     */
    fun video(bytes: ByteArray, kind: VideoFrame.Kind): Boolean {
        // With no watcher the frame is not sent and false is returned.
        val watcher = mac ?: return false
        // Cached before the parked check, so a watcher returning later gets the newest parameter
        // set from resendStreamStart.
        if (kind == VideoFrame.Kind.Essential) parameters = bytes
        if (waitingForReturn != null) return false // nothing is sent until the parked watcher returns
        // An encoder key frame counts as the throttle's latest keyframe and is logged to health.
        if (kind == VideoFrame.Kind.Key) {
            keyFrames.sent()
            health.keySent()
        }
        // lossyVideo picks the path; false means the link didn't take the frame, and such a frame
        // isn't counted.
        val sent = link.sendVideo(watcher, ChannelId.screenVideo, VideoFrame.of(bytes, kind), lossyVideo)
        // Essential frames (the parameter set) don't count toward the frame rate the
        // controller sees.
        if (sent && kind != VideoFrame.Kind.Essential) framesSent.addAndGet(1)
        return sent
    }

    /**
     * Re-derive delivery when the route is known: on `moved` and once the path stats arrive.
     * An unknown route leaves everything as it is.
     */
    private fun routeMoved(route: LinkRoute?) {
        // An unknown route, such as one from path stats that never arrived, keeps the current
        // delivery and health route.
        if (!VideoDelivery.known(route)) return
        health.route = route?.let(HealthRoute::of)
        val lossy = VideoDelivery.lossy(route)
        // Only a real switch between lossy and reliable delivery goes on to ask for a keyframe.
        if (lossy == lossyVideo) return
        lossyVideo = lossy
        // A delta frame stays undecodable until the decoder holds a matching keyframe, so the
        // switch asks for a fresh one.
        if (capturing && waitingForReturn == null) capture.keyFrame()
    }

    /** Fetch the peer's path stats and feed their route into [routeMoved]. Called whenever a
     *  capture session begins or resumes. */
    private fun chooseSide(peer: Fingerprint) {
        // Without a scope the route is learned only from later moved events, so video stays lossy
        // until then.
        val driver = scope ?: return
        driver.launch {
            val route = link.pathStats(peer)?.route
            // Checked after the suspension so that a result arriving after the share ended or
            // changed watcher is dropped.
            if (mac == peer) routeMoved(route)
        }
    }

    /** Ask the encoder for a keyframe, limited by the keyframe throttle. */
    private fun askKeyFrame() {
        // When the throttle refuses, neither health nor the encoder is touched.
        if (!keyFrames.ask()) return
        health.keyAsked()
        capture.keyFrame()
    }

    /**
     * Sender — the platform's capture ended, or the owner declined the permission prompt
     * before capture started.
     */
    fun stopped(reason: String? = "user") {
        // Without a watcher this is a no-op, so repeated or late reports do nothing.
        val watcher = mac ?: return
        mac = null
        waitingForReturn?.invoke()
        waitingForReturn = null
        resetBitrate()
        // Not yet capturing with reason "user" means the prompt was declined: the gate records the
        // missing permission and the watcher gets no Stopped. failed() before capture carries
        // "failed", so it takes the Stopped path below.
        if (!capturing && reason == "user") {
            // the owner declined the permission prompt
            gate.refuse(watcher, DeviceFeature.Mirror, FeatureBlock.NeedsPermission(DevicePermission.ScreenCapture))
            tell(ScreenSharing.Ended(watcher, "declined"))
            return
        }
        capturing = false
        link.send(watcher, ScreenMessages, ScreenMessage.Stopped(reason))
        tell(ScreenSharing.Ended(watcher, reason))
    }

    /** Sender — the capture broke; tell the watcher and end the share. */
    fun failed() = stopped(reason = "failed")

    /** Teardown only. */
    fun close() {
        // Unlike stopped(), this also stops capture itself, and it cancels the link subscriptions
        // even when no one is watching.
        waitingForReturn?.invoke()
        waitingForReturn = null
        resetBitrate()
        mac?.let {
            mac = null
            link.send(it, ScreenMessages, ScreenMessage.Stopped("user"))
            capture.stop()
            tell(ScreenSharing.Ended(it, "user"))
        }
        registrations.forEach(LinkRegistration::cancel)
    }

    /**
     * Three cases: the same watcher again, another watcher while busy, or a new share.
     */
    private fun start(peer: Fingerprint, request: ScreenMessage.Start) {
        if (mac == peer) {
            // The same watcher again: a reconnect, or new settings for the live stream.
            if (waitingForReturn != null) resume(peer) else if (capturing && request != this.request) retarget(request)
            return
        }
        // Already sharing with another device.
        if (mac != null) {
            // The busy refusal goes to the gate, while the current share goes on untouched.
            gate.refuse(peer, DeviceFeature.Mirror, FeatureBlock.Busy)
            tell(ScreenSharing.Refused(peer, busy = true))
            return
        }
        if (!gate.admit(peer, DeviceFeature.Mirror)) {
            tell(ScreenSharing.Refused(peer, busy = false))
            return
        }
        // Fresh state for a new share: capture isn't running until started(), the controller is
        // rebuilt there, and video is lossy until the route is known.
        mac = peer
        capturing = false
        this.request = request
        adaptive = null
        lossyVideo = true
        keyFrames.reset()
        // The route lookup runs in the background while the permission prompt is shown.
        chooseSide(peer)
        tell(ScreenSharing.Asked(peer))
        capture.start(request)
    }

    /** The watcher's reconnect: tell it the frame size again, and give its fresh decoder a
     *  stream-start plus a keyframe. */
    private fun resume(peer: Fingerprint) {
        // Ends the parked window, so the timer can no longer end the capture.
        waitingForReturn?.invoke()
        waitingForReturn = null
        size?.let { (w, h) -> link.send(peer, ScreenMessages, ScreenMessage.Started(w, h)) }
        // The reconnect may have come back on another route.
        chooseSide(peer)
        resendStreamStart(peer)
    }

    /** A fresh or rebuilt decoder needs the parameter set ahead of its first frame, then a
     *  keyframe so decoding can begin. */
    private fun resendStreamStart(peer: Fingerprint) {
        // With no parameter set cached yet, only the keyframe is asked for.
        parameters?.let { p ->
            link.sendVideo(peer, ChannelId.screenVideo, VideoFrame.of(p, VideoFrame.Kind.Essential), lossyVideo)
        }
        // This path bypasses the keyframe throttle; only answerKeyFrame checks it first.
        health.keyAsked()
        capture.keyFrame()
    }

    /**
     * New settings while capturing. A bitrate-only change goes to the adaptive controller as its
     * new ceiling and is applied live; a shape change (`maxSize`, `fps`, `keyFrameSeconds`)
     * reconfigures the encoder.
     */
    private fun retarget(request: ScreenMessage.Start) {
        val before = this.request
        this.request = request
        // Bits per second to kbps by integer division, e.g. 6_000_000 gives 6000.
        val ceilingKbps = request.bitrate / KBPS
        // The controller owns the live rate, so the applied rate comes from the policy. A policy
        // already at its ceiling that is given a higher one starts over instead.
        val policy = adaptive
        // Example: a policy at 3000 kbps with a 4000 ceiling, given 6000, keeps running with the
        // raised ceiling; a policy already at 4000 of 4000, given 6000, is replaced by a new one
        // at 6000. A lower or equal ceiling always goes to the existing policy.
        if (policy != null && (ceilingKbps <= policy.ceilingKbps || policy.kbps != policy.ceilingKbps)) {
            policy.ceiling(ceilingKbps)
        } else {
            adaptive = AdaptiveBitrate(ceilingKbps, nowMs(), 2000)
        }
        val applied = adaptive?.kbps ?: ceilingKbps

        // With no earlier request this counts as a shape change, and the encoder is reconfigured.
        val shapeChanged = before == null ||
            before.maxSize != request.maxSize ||
            before.fps != request.fps ||
            before.keyFrameSeconds != request.keyFrameSeconds
        if (shapeChanged) {
            appliedKbps = applied
            health.bitrate(applied)
            // The encoder is rebuilt at the controller's rate, not necessarily the asked one.
            capture.reconfigure(request.copy(bitrate = applied * KBPS))
            tellRate()
        } else {
            val unchanged = applied == appliedKbps
            adapted(applied)
            // adapted() sends Rate only when the rate moved, so an unchanged rate still gets an
            // answer to the watcher's new request here.
            if (unchanged) tellRate()
        }
    }

    /** The watcher asked for a keyframe: re-send the stream-start plus a keyframe, limited by
     *  the keyframe throttle. */
    private fun answerKeyFrame(peer: Fingerprint) {
        if (!keyFrames.ask()) return
        resendStreamStart(peer)
    }

    /** Tell the watcher what we're sending versus have asked for. */
    private fun tellRate() {
        // Nothing is reported without a watcher, a controller and a request.
        val watcher = mac ?: return
        val policy = adaptive ?: return
        val asked = request?.bitrate ?: return
        link.send(
            watcher,
            ScreenMessages,
            ScreenMessage.Rate(
                bitrate = minOf(asked, policy.kbps * KBPS),
                asked = asked,
                dropped = dropped,
            ),
        )
    }

    /** Apply a controller bitrate decision when the rate moved: the encoder gets bits per
     *  second, and the watcher is told the new rate. */
    private fun adapted(kbps: Int) {
        if (kbps == appliedKbps) return
        appliedKbps = kbps
        health.bitrate(kbps)
        // The encoder takes bits per second: 2500 kbps becomes 2_500_000.
        capture.setBitrate(kbps * KBPS)
        tellRate()
    }

    /** The controller's tick: once a second, hand the policy the frames sent, the link backlog
     *  and the time the video gate held frames back. */
    private fun scheduleTick() {
        // Without a scheduler there are no ticks, so the rate moves only on drops and retargets.
        val rung = after ?: return
        if (nextTick != null) return
        nextTick = rung(TICK_MS) {
            // Cleared first so that the scheduleTick call at the end can start the next tick.
            nextTick = null
            val watcher = mac
            val policy = adaptive
            // Once the watcher or controller is gone, the chain stops and isn't rescheduled.
            if (watcher != null && policy != null) {
                // Both counters are drained even while parked, so the first tick after a resume
                // doesn't count the parked period.
                val heldMs = videoGate.takeHeldMs()
                val sent = framesSent.getAndSet(0)
                if (waitingForReturn == null) {
                    // Only the reliable path queues bytes; the datagram path has no backlog.
                    val backlog = if (lossyVideo) 0L else link.backlog(watcher)
                    adapted(policy.tick(nowMs(), sent, backlog, heldMs))
                }
                scheduleTick()
            }
        }
    }

    /**
     * Every stop path calls this; keyFrames and lossyVideo are not reset here but in start() for
     * the next watcher.
     */
    private fun resetBitrate() {
        nextTick?.invoke()
        nextTick = null
        adaptive = null
        appliedKbps = 0
        framesSent.set(0)
        request = null
        dropped = 0L
        health.reset()
    }

    /** Stop sharing and discard the waiting watcher's resume point.*/
    private fun endCapture(reason: String) {
        waitingForReturn?.invoke()
        waitingForReturn = null
        resetBitrate()
        // endCapture sends no Stopped, since the watcher has either asked to stop or dropped, but
        // it does stop capture, which stopped() leaves to the platform.
        val watcher = mac ?: return
        mac = null
        capture.stop()
        tell(ScreenSharing.Ended(watcher, reason))
    }

    /**
     * RESUME_MS times the reconnect window and TICK_MS spaces the controller's ticks; both are
     * used only through the injected after.
     */
    companion object {
        /** How long to hold capture for a dropped watcher to reconnect before tearing
            down the encoder. */
        const val RESUME_MS = 300_000L

        /** The controller's tick interval. */
        const val TICK_MS = 1_000L
    }
}
