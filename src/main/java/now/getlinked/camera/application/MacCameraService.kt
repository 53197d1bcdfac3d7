/*
 * Drives a paired phone's camera from the computer receiving its feed. `use` checks that a
 * connected peer is ready and offers "camera", stops any other live phone, sends a Start carrying
 * the chosen lens, and records that phone as `device`. Only `device` then receives zoom, keyframe
 * and stop requests, and only its Started, Stopped and video reach the sink. Three registrations
 * made at construction route these replies and session closures. `close` stops the live feed and
 * cancels them.
 */
package now.getlinked.camera.application

import kotlin.time.TimeSource

import now.getlinked.camera.domain.CameraMessage
import now.getlinked.camera.domain.CameraMessages
import now.getlinked.camera.domain.Lens
import now.getlinked.camera.ports.MacCameraSink
import now.getlinked.link.application.KeyFrameThrottle
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * The camera seen from the computer it is streaming to.
 * You ask a paired phone to take its camera; whatever it answers comes in on
 * the camera video channel and goes to the [MacCameraSink].
 */
class MacCameraService(
    private val link: LinkChannel,
    private val sink: MacCameraSink,
    private val ready: (Fingerprint) -> Boolean,
    timeSource: TimeSource = TimeSource.Monotonic,
) {

    /**
     * Reset whenever a new feed starts, so that one feed's throttling does not carry into the
     * next; `keyframe` asks it before every send.
     */
    private val keyFrames = KeyFrameThrottle(timeSource)

    /** Which device the one live feed belongs to, and nothing else. */
    @Volatile
    var device: Fingerprint? = null
        private set

    /**
     * Becomes the default lens for the next `use` call, and is only changed there.
     */
    var lens: Lens = Lens.Back
        private set

    /**
     * Connected peers that pass `serves`, so they are both ready and offering "camera".
     */
    val available: List<LinkPeer>
        get() = link.connected.value.filter(::serves)

    fun use(
        fingerprint: Fingerprint,
        lens: Lens = this.lens,
        request: CameraMessage.Start = CameraMessage.Start(),
    ): Boolean {
        // A peer that is not connected or does not serve makes `use` return false before any state
        // changes.
        val peer = link.connected.value.firstOrNull { it.fingerprint == fingerprint }
        if (peer?.let(::serves) != true) return false
        // Taking the camera from one phone takes it off the other.
        this.device?.takeIf { it != fingerprint }?.let { stop(it) }
        // This is set before the send, so it keeps the new value even when the send fails and
        // false is returned.
        this.lens = lens
        // The request always carries the chosen lens.
        if (!link.send(fingerprint, CameraMessages, request.copy(lens = lens))) return false
        // Recorded only after a successful send. If the send fails after another phone was
        // stopped, `device` stays null.
        device = fingerprint
        // The new feed starts with a fresh key-frame throttle.
        keyFrames.reset()
        return true
    }

    /**
     * What the phone can actually see. Asked for rather than assumed.
     */
    fun askLenses(fingerprint: Fingerprint): Boolean {
        // Any serving phone can be asked, not only the live one, and the Lenses reply is passed to
        // the sink from any peer.
        val device = link.connected.value.firstOrNull { it.fingerprint == fingerprint }
        if (device?.let(::serves) != true) return false
        return link.send(fingerprint, CameraMessages, CameraMessage.ListLenses)
    }

    fun zoom(zoom: Float): Boolean {
        // With no live feed, this returns false and nothing is sent.
        val device = device ?: return false
        return link.send(device, CameraMessages, CameraMessage.Zoom(zoom))
    }

    /**
     * Ask the phone for a whole picture, no more often than the throttle allows.
     */
    fun keyframe(): Boolean {
        val device = device ?: return false
        // When the throttle refuses, this returns false without sending.
        if (!keyFrames.ask()) return false
        return link.send(device, CameraMessages, CameraMessage.Keyframe)
    }

    fun stop(fingerprint: Fingerprint? = device) {
        // Stopping is only meaningful for the feed that is live.
        if (fingerprint == null || fingerprint != device) return
        // Cleared before Stop is sent, so the handlers drop any Started or video that arrives
        // later from that phone. The send result is ignored.
        device = null
        link.send(fingerprint, CameraMessages, CameraMessage.Stop)
    }

    /**
     * This is built during construction, after `device` and `keyFrames`, which the handlers read.
     * `close` cancels each registration.
     */
    private val registrations: List<LinkRegistration> = listOf(
        link.handle(CameraMessages) { peer, message ->
            when (message) {
                is CameraMessage.Started ->
                    if (peer.fingerprint == device) sink.started(peer.fingerprint, message)
                is CameraMessage.Stopped ->
                    if (peer.fingerprint == device) {
                        // A Stopped from any phone other than the live one is ignored.
                        device = null
                        sink.stopped(peer.fingerprint, message.reason)
                    }
                is CameraMessage.Lenses -> sink.lenses(peer.fingerprint, message.lenses, message.zoom)
                // These flow the other way and are ignored here.
                is CameraMessage.Start, CameraMessage.Stop, CameraMessage.Keyframe,
                CameraMessage.ListLenses, is CameraMessage.Zoom,
                -> Unit
            }
        },
        link.handleInBackground(ChannelId.cameraVideo) { peer, body ->
            if (peer.fingerprint != device) return@handleInBackground
            // Video from a phone that is not the live one is discarded.
            sink.video(peer.fingerprint, body)
        },
        // The feed dies with the session.
        link.observeSessions(object : SessionListener {
            override fun closed(peer: LinkPeer) {
                if (peer.fingerprint != device) return
                // If the live phone's session closes, `device` becomes null and the sink gets
                // stopped with the reason "disconnected".
                device = null
                sink.stopped(peer.fingerprint, reason = "disconnected")
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {}
        }),
    )

    fun close() {
        // `stop` uses the default `device` argument, so a live phone is sent Stop before the
        // handlers are cancelled.
        stop()
        registrations.forEach { it.cancel() }
    }

    /**
     * Both checks must hold. A ready phone without "camera" does not count.
     */
    private fun serves(peer: LinkPeer): Boolean =
        ready(peer.fingerprint) && peer.offers("camera")
}
