/*
 * Streams this Mac's extended screen to several linked devices at once, keeping per-device size,
 * FLV demuxer, delivery mode, key-frame throttle and brightness in maps keyed by fingerprint.
 * Callers start a peer, then feed encoded bytes through video, which splits them into frames and
 * sends each over the display video channel. Lossy or ordered delivery follows the peer's route.
 * Three link registrations handle device messages, touch bodies and session events, and they ask
 * for a fresh stream when video is lost or the delivery mode flips. Stop removes a peer, and close
 * stops every peer before cancelling those registrations.
 */
package now.getlinked.display.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.TimeSource
import now.getlinked.display.domain.DisplayMessage
import now.getlinked.display.domain.DisplayMessages
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.display.domain.DisplaySize
import now.getlinked.display.domain.FlvTags
import now.getlinked.display.ports.DisplayTouches
import now.getlinked.link.application.KeyFrameThrottle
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
import now.getlinked.linkhealth.domain.HealthStream

/**
 * Mac side of a display link — extends this Mac's screen to one or more [LinkPeer]s at once.
 * Each extended [Fingerprint] keeps its own size, FLV demuxer, key-frame throttle and brightness.
 */
public class MacDisplayLink(
    private val link: LinkChannel,
    private val touches: DisplayTouches,
    private val allowed: () -> Boolean = { true },
    // Used to check a started peer's route in the background; null skips that check.
    private val scope: CoroutineScope? = null,
    private val timeSource: TimeSource = TimeSource.Monotonic,
    // False leaves the peer out of this screen's targets.
    private val ready: (Fingerprint) -> Boolean,
) {
    // Size of every peer this screen is currently extended to.
    private val displays = MutableStateFlow<Map<Fingerprint, DisplaySize>>(emptyMap())

    /** The size of every peer this screen is currently extended to. */
    public val sizes: StateFlow<Map<Fingerprint, DisplaySize>> = displays.asStateFlow()
    // Per-peer FLV demuxer, replaced on every start, created on demand by video and dropped on
    // stop; a plain map, unlike the state flows around it.
    private val tags = mutableMapOf<Fingerprint, FlvTags>()
    // Peers whose route is known to deliver video in order; a peer missing from this set gets
    // lossy sends.
    private val ordered = MutableStateFlow<Set<Fingerprint>>(emptySet())
    // One throttle per running peer, replaced on every start; video marks sent key frames on it
    // and videoDropped asks it before requesting a fresh stream.
    private val keyFrames = MutableStateFlow<Map<Fingerprint, KeyFrameThrottle>>(emptyMap())
    // The clock lambda reads epoch only when health calls it, so it reports milliseconds since
    // this object was built.
    private val health = SenderHealth(HealthStream.Extend) { epoch.elapsedNow().inWholeMilliseconds }
    private val epoch = timeSource.markNow()

    /** A device asked to stop its stream. */
    public var onStoppedByDevice: (Fingerprint) -> Unit = {}

    /** A device asked to be extended to, and extending is allowed. */
    public var onRequestedByDevice: (Fingerprint) -> Unit = {}

    // Called with the device's showing flag, and only for peers this screen is extending.
    public var onShowing: (Fingerprint, Boolean) -> Unit = { _, _ -> }

    /**
     * Which devices get full brightness when their stream starts, unless a choice was already
     * made for that device.
     */
    public var fullBrightnessFor: (Fingerprint) -> Boolean = { false }

    // Per-peer brightness, set by start and fullBrightness and removed on either kind of stop; a
    // stored value exists only while the peer is running, so start calling for a running peer
    // keeps its current choice.
    private val mutableBrightness = MutableStateFlow<Map<Fingerprint, Boolean>>(emptyMap())
    public val brightness: StateFlow<Map<Fingerprint, Boolean>> = mutableBrightness.asStateFlow()

    /** The rotation every newly started stream begins in. */
    public var orientationOf: (Fingerprint) -> DisplayOrientation = { DisplayOrientation.Auto }

    /** The touch setting every newly started stream begins with. */
    public var touchFor: (Fingerprint) -> Boolean = { true }

    /** The device picked an orientation. */
    public var onOrientationPicked: (Fingerprint, DisplayOrientation) -> Unit = { _, _ -> }

    // Starts true, so a device that connects before any macAwake call is not told anything.
    private var awake = true

    // Kept only so close can cancel all three subscriptions.
    private val registrations: List<LinkRegistration> = listOf(
        link.handle(DisplayMessages) { from, message ->
            when (message) {
                // Requests from peers that fail takes are ignored without any reply.
                DisplayMessage.Request -> if (takes(from)) {
                    if (allowed()) {
                        onRequestedByDevice(from.fingerprint)
                    } else {
                        // Refused requests get an immediate Stop so the device does not keep
                        // waiting.
                        link.send(from.fingerprint, DisplayMessages, DisplayMessage.Stop)
                    }
                }

                // Show, Start, Brightness, Awake and Touch are messages this side sends, so
                // receiving them does nothing.
                DisplayMessage.Show -> Unit

                is DisplayMessage.Start -> Unit

                // A Stop from a device this screen is not extending is ignored by stoppedByDevice.
                DisplayMessage.Stop -> stoppedByDevice(from.fingerprint)

                is DisplayMessage.Showing -> if (from.fingerprint in extending) {
                    onShowing(from.fingerprint, message.showing)
                }

                is DisplayMessage.Brightness -> Unit
                is DisplayMessage.Orientation -> if (from.fingerprint in extending) {
                    onOrientationPicked(from.fingerprint, message.orientation)
                }

                is DisplayMessage.Awake -> Unit
                is DisplayMessage.Touch -> Unit
            }
        },
        link.handleInBackground(ChannelId.displayTouch) { from, body ->
            val peer = from.fingerprint
            // Only for peers this screen is extended to.
            if (peer !in extending) return@handleInBackground
            // A body carrying a size report updates that peer's size.
            sizeReportIn(body)?.let { size ->
                displays.update { all -> if (peer in all) all + (peer to size) else all }
            }
            // Every body from an extended peer reaches touches, size reports included, after any
            // size update.
            touches.touched(peer.value, body)
        },
        link.observeSessions(object : SessionListener {
            // A reconnecting peer that is still extended gets its stream started again.
            override fun opened(peer: LinkPeer) {
                // Tell a reconnecting device that the Mac is asleep.
                if (!awake && takes(peer)) {
                    // An awake Mac sends nothing here, because a device is only told when the
                    // state is false.
                    link.send(peer.fingerprint, DisplayMessages, DisplayMessage.Awake(false))
                }
                // Peers that are not extended stop here, after the awake notice.
                val size = extending[peer.fingerprint] ?: return
                // Uses the stored size, which may be a later reported size rather than the size
                // passed to start.
                sendStart(peer.fingerprint, size)
                // Only a true setting is resent; false sends nothing.
                if (mutableBrightness.value[peer.fingerprint] == true) {
                    link.send(peer.fingerprint, DisplayMessages, DisplayMessage.Brightness(true))
                }
            }

            // Lost video, or a route that switches between lossy and ordered delivery, needs a
            // fresh stream.
            override fun moved(peer: LinkPeer, move: SessionMove) {
                // Moves of peers that are not extended are ignored entirely.
                if (peer.fingerprint !in extending) return
                // Runs before the videoLost check so the ordered set stays current even when video
                // loss alone would trigger the fresh stream.
                val changedSide = routeIs(peer.fingerprint, move.route)
                if (move.videoLost || changedSide) {
                    freshStream(peer.fingerprint)
                }
            }

            // Dropped display video asks for a fresh stream, throttled per peer.
            override fun videoDropped(peer: LinkPeer, channel: ChannelId, frames: Int) {
                // Drops on other channels never trigger a fresh stream.
                if (channel != ChannelId.displayVideo) return
                if (peer.fingerprint !in extending) return
                val asking = keyFrames.value[peer.fingerprint]
                // A missing throttle or a refused ask stops here, so bursts of drops yield at most
                // the requests the throttle allows.
                if (asking?.ask() != true) return
                freshStream(peer.fingerprint)
            }
        }),
    )

    // Snapshot of displays; the keys decide which peers count as extended, and their order gives
    // the latest peer.
    private val extending: Map<Fingerprint, DisplaySize>
        get() = displays.value

    /** The peers this screen is currently extended to. */
    public val peers: List<Fingerprint>
        get() = extending.keys.toList()

    /**
     * The most recently started peer, or null when nothing is running.
     */
    public val peer: Fingerprint?
        get() = extending.keys.lastOrNull()

    /**
     * The size of the most recently started peer.
     */
    public val size: DisplaySize
        get() = peer?.let(::sizeOf) ?: DisplaySize.default

    /**
     * The size a given peer's stream was started with, or the default.
     */
    public fun sizeOf(peer: Fingerprint): DisplaySize = extending[peer] ?: DisplaySize.default

    /**
     * Every connected peer able to receive an extend stream.
     */
    public val extendable: List<LinkPeer>
        get() = link.connected.value.filter(::takes)

    // A peer must pass the caller's ready check and be able to take extend messages.
    private fun takes(peer: LinkPeer): Boolean =
        ready(peer.fingerprint) && DisplayMessages.canExtendTo(peer)

    // Calling this for a running peer replaces its size, throttle and demuxer, resends Start and
    // keeps its current brightness.
    public fun start(peer: Fingerprint, size: DisplaySize = DisplaySize.default) {
        // An earlier choice for this peer wins over the default.
        val full = mutableBrightness.value[peer] ?: fullBrightnessFor(peer)
        // For a peer already in the map, replacing the entry may not move it to the end, so peer
        // may still name another device.
        displays.update { it + (peer to size) }
        // Lossy until the route is known to deliver in order.
        ordered.update { it - peer }
        // A new throttle each start so the old stream's history does not hold back requests for
        // the new one.
        keyFrames.update { it + (peer to KeyFrameThrottle(timeSource)) }
        // The route may already be known; check it in the background and act only if this peer
        // is still extended.
        scope?.launch {
            // Null stats give a null route, which routeIs treats as unknown, changing nothing.
            val stats = link.pathStats(peer)
            val route = stats?.route
            // The peer may have stopped while stats were fetched; in that case the result is
            // discarded.
            if (peer in extending && routeIs(peer, route)) {
                freshStream(peer)
            }
        }
        // A fresh demuxer so leftover bytes from an earlier stream are not joined to the new one.
        tags[peer] = FlvTags()
        // Set before sendStart so the opened handler sees the same choice if the peer reconnects.
        mutableBrightness.value += peer to full
        sendStart(peer, size)
        // Brightness after Start.
        if (full) link.send(peer, DisplayMessages, DisplayMessage.Brightness(true))
    }

    /**
     * Changes a running device's brightness. A no-op for peers this screen is not extending or
     * that already have that setting.
     */
    public fun fullBrightness(peer: Fingerprint, on: Boolean) {
        // Not-running peers get no message and no stored setting.
        if (peer !in extending) return
        if (mutableBrightness.value[peer] == on) return
        mutableBrightness.value += peer to on
        link.send(peer, DisplayMessages, DisplayMessage.Brightness(on))
    }

    /**
     * Reports the Mac's awake state to every extendable device; a repeated state is ignored.
     */
    public fun macAwake(awake: Boolean) {
        // Repeated states send nothing, so callers may report the same state many times.
        if (awake == this.awake) return
        this.awake = awake
        // Goes to every extendable connected device, not only the extended ones, so idle devices
        // also learn the state.
        for (peer in extendable) {
            link.send(peer.fingerprint, DisplayMessages, DisplayMessage.Awake(awake))
        }
    }

    /** Picks a rotation for a running peer. */
    public fun orient(peer: Fingerprint, orientation: DisplayOrientation) {
        // Orientation for a peer that is not running is dropped rather than stored.
        if (peer !in extending) return
        link.send(peer, DisplayMessages, DisplayMessage.Orientation(orientation))
    }

    /**
     * Records a key-frame request and asks for a fresh stream for the peer.
     */
    private fun freshStream(peer: Fingerprint) {
        // Health records the request before touches receives the fresh-stream body.
        health.keyAsked(peer.value)
        touches.touched(peer.value, FRESH_STREAM)
    }

    // Clears per-peer delivery, throttle and health state; both stop paths call it only after
    // removed succeeds.
    private fun forgotten(peer: Fingerprint) {
        health.forget(peer.value)
        ordered.update { it - peer }
        keyFrames.update { it - peer }
    }

    /**
     * Handles a stop sent by the device itself.
     */
    private fun stoppedByDevice(peer: Fingerprint) {
        // Only the first stop for a peer does any work, so the callback fires once per running
        // stream.
        if (!removed(peer)) return
        forgotten(peer)
        tags.remove(peer)
        mutableBrightness.value -= peer
        onStoppedByDevice(peer)
    }

    // Shared by start and reconnect, so both send the same three messages in the same order.
    private fun sendStart(peer: Fingerprint, size: DisplaySize) {
        link.send(peer, DisplayMessages, DisplayMessage.Start(size))
        // Rotation and touch setting follow the Start so they apply to the new stream.
        link.send(peer, DisplayMessages, DisplayMessage.Orientation(orientationOf(peer)))
        link.send(peer, DisplayMessages, DisplayMessage.Touch(touchFor(peer)))
    }

    /** Sends to the most recently started peer; false when there is none or sending failed. */
    public fun video(bytes: ByteArray): Boolean {
        // Picks the last key in the extended map, which is usually the most recently started peer.
        val peer = peer ?: return false
        return video(peer, bytes)
    }

    /**
     * Returns false when the peer is not extended to or a frame could not be sent.
     */
    public fun video(peer: Fingerprint, bytes: ByteArray): Boolean {
        // Bytes for a peer that is not running are not demuxed, so no demuxer is created for them.
        if (peer !in extending) return false
        val tag = tags.getOrPut(peer) { FlvTags() }
        // One chunk may yield zero, one or several frames; zero frames returns true without
        // sending.
        val frames = tag.feed(bytes)
        // Lossy unless the route is known to deliver in order.
        val lossy = peer !in ordered.value
        // The first failed send returns false, and the remaining frames from this chunk are not
        // sent.
        for (frame in frames) {
            if (frame.kind == VideoFrame.Kind.Key) {
                // Marking before the send lets the throttle and health count the key frame even if
                // the send fails.
                keyFrames.value[peer]?.sent()
                health.keySent(peer.value)
            }
            if (!link.sendVideo(peer, ChannelId.displayVideo, frame, lossy)) return false
        }
        return true
    }

    /**
     * Whether the peer's display video channel has room for another frame.
     */
    public fun room(peer: Fingerprint): Boolean = link.videoWaiting(peer, ChannelId.displayVideo) < 2

    /**
     * Records whether the route delivers the peer's video in order; true when that changed.
     */
    private fun routeIs(peer: Fingerprint, route: LinkRoute?): Boolean {
        // Unknown changes nothing.
        if (!VideoDelivery.known(route)) return false
        // For example, a lossy peer on a route now known to be ordered is added to the set, and
        // the call returns true so callers ask for a fresh stream.
        val wasOrdered = peer in ordered.value
        val isOrdered = !VideoDelivery.lossy(route)
        if (wasOrdered == isOrdered) return false
        ordered.update { if (isOrdered) it + peer else it - peer }
        return true
    }

    // With no argument it targets the latest peer; a null or non-running peer sends nothing.
    public fun show(peer: Fingerprint? = this.peer) {
        if (peer == null || peer !in extending) return
        link.send(peer, DisplayMessages, DisplayMessage.Show)
    }

    /**
     * Stops the stream to one peer.
     */
    public fun stop(peer: Fingerprint) {
        // Unlike a device stop, this sends Stop to the device and does not call onStoppedByDevice.
        if (!removed(peer)) return
        forgotten(peer)
        tags.remove(peer)
        mutableBrightness.value -= peer
        link.send(peer, DisplayMessages, DisplayMessage.Stop)
    }

    /**
     * Stops the stream to every extended peer.
     */
    public fun stop() {
        // peers is a copied list, so stop can remove entries while this loop runs.
        peers.forEach { stop(it) }
    }

    // Stops first so the Stop messages go out while the message handlers are still registered.
    public fun close() {
        stop()
        registrations.forEach(LinkRegistration::cancel)
    }

    /**
     * Removes one peer from the extended map and reports whether it was there.
     */
    private fun removed(peer: Fingerprint): Boolean {
        // The flag is set inside update, so it reflects the map that was actually replaced.
        var was = false
        displays.update {
            was = peer in it
            it - peer
        }
        return was
    }

    /**
     * A cheap check for the report byte before decoding the body.
     */
    private fun sizeReportIn(body: ByteArray): DisplaySize? {
        // A body without that byte anywhere is never decoded; if lastReportIn finds no report, the
        // stored size stays as it was.
        if (REPORT_OP !in body) return null
        return DisplaySize.lastReportIn(body.decodeToString())
    }

    // FRESH_STREAM is passed to touches as a body, through the same path as touch bodies from
    // devices.
    companion object {
        private val REPORT_OP: Byte = "R".single().code.toByte()
        private val FRESH_STREAM = "K\n".encodeToByteArray()
    }
}
