/*
 * Tracks which linked devices are being mirrored, asks each one for a screen picture, and passes
 * the replies and video payloads to a sink. A device becomes watched through show or a
 * feature-access allowance. It stops being watched through stop, a Stopped message, a refusal or a
 * closed session; a closed session is kept in lost so the request is repeated when that device
 * opens again. For each watched device, live combines route, relay, saved quality and any
 * per-device choice into a LivePicture, publishes it in pictures and sends its asked value to the
 * device. Frame counters and health trackers per device are made on first use and read from the
 * background video handler, and close must be called to cancel every registration made at
 * construction.
 */
package now.getlinked.screen.application

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.TimeSource
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.access.application.MacFeatureAccess
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.link.application.KeyFrameThrottle
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.RelayTransport
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.linkhealth.application.PictureHealth
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream
import now.getlinked.screen.domain.FrameArrival
import now.getlinked.screen.domain.LivePicture
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureQuality
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.domain.ScreenMessages
import now.getlinked.screen.domain.ScreenQuality
import now.getlinked.screen.ports.DeviceScreenSink

@Suppress("unused")
class DeviceScreenService(
    private val link: LinkChannel,
    private val sink: DeviceScreenSink,
    private val access: MacFeatureAccess? = null,
    private val route: (Fingerprint) -> LinkRoute? = { null },
    private val relay: (Fingerprint) -> RelayTransport? = { null },
    private val allowed: (Fingerprint) -> Boolean = { true },
    private val quality: () -> PictureQuality = { PictureQuality() },
    private val timeSource: TimeSource = TimeSource.Monotonic,
    private val ready: (Fingerprint) -> Boolean,
) {
    // The set of devices being mirrored; membership gates every incoming screen message and video
    // payload below.
    private val mutableWatching = Watched()

    // Devices whose session closed while watched; asked again when they reconnect.
    private val lost = mutableSetOf<Fingerprint>()
    // Devices that replied Started since they were asked; moved uses it to resend the request on a
    // fresh session that has not started yet.
    private val started = mutableSetOf<Fingerprint>()
    // Per-device choices from choose; they override the saved quality choice in live until cleared
    // by a null choice, a Stopped message or stop.
    private val choices = mutableMapOf<Fingerprint, PictureChoice>()
    private val mutablePictures = MutableStateFlow<Map<Fingerprint, LivePicture>>(emptyMap())
    val pictures: StateFlow<Map<Fingerprint, LivePicture>> = mutablePictures.asStateFlow()
    // Replaced as a whole map on each change, so the background video handler can read it without
    // locking.
    private val arrivals = AtomicReference<Map<Fingerprint, FrameArrival>>(emptyMap())
    // Null when there is no access; otherwise invoked by close.
    private val unregister = access?.register(
        DeviceFeature.Mirror,
        object : MacFeatureAccess.Listener {
            // Ends tracking locally without sending Stop to the device.
            override fun refused(peer: Fingerprint, block: FeatureBlock) {
                health(peer).end()
                started -= peer
                if (mutableWatching.remove(peer)) mutablePictures.value -= peer
            }

            // A device allowed later is asked again through the normal show path.
            override fun allowed(peer: Fingerprint) = show(peer)
        },
    )

    // The fast path avoids an update, and updateAndGet adds only if absent, so concurrent callers
    // for one device all get the same stored FrameArrival.
    fun frames(device: Fingerprint): FrameArrival {
        arrivals.get()[device]?.let { return it }
        arrivals.updateAndGet { if (device in it) it else it + (device to FrameArrival()) }
        return arrivals.get().getValue(device)
    }

    private val healths = AtomicReference<Map<Fingerprint, PictureHealth>>(emptyMap())

    // The PictureHealth is built before the update, so when two callers race, the one whose
    // instance was not stored gets the stored one instead. Its lambdas read measured fps from the
    // frame counter, asked fps from the published picture, and the current route.
    private fun health(device: Fingerprint): PictureHealth {
        healths.get()[device]?.let { return it }
        val made = PictureHealth(
            HealthStream.Mirror,
            { frames(device).snapshot()?.framesPerSecond },
            { mutablePictures.value[device]?.asked?.fps },
            { route(device)?.let(HealthRoute::of) },
        )
        healths.updateAndGet { if (device in it) it else it + (device to made) }
        return healths.get().getValue(device)
    }

    val watching: Set<Fingerprint>
        get() = mutableWatching.toSet()

    val available: List<LinkPeer>
        get() = link.connected.value.filter { it.shares() }

    // A peer counts only when it is ready and offers "screen".
    private fun LinkPeer.shares() = ready(fingerprint) && offers("screen")

    // Fingerprints that are not currently connected are ignored.
    fun show(fingerprint: Fingerprint) {
        val peer = link.connected.value.firstOrNull { it.fingerprint == fingerprint } ?: return
        ask(peer)
    }

    // sink.open runs before the access check, so the sink sees the peer even when tried returns
    // non-null and the request waits for the allowed callback. The picture is published and sent
    // only on the first add, so a repeated show opens the sink and nothing more.
    private fun ask(peer: LinkPeer) {
        val fingerprint = peer.fingerprint
        if (!allowed(fingerprint)) return
        sink.open(peer)
        if (access?.tried(fingerprint, DeviceFeature.Mirror) != null) return
        if (mutableWatching.add(fingerprint)) {
            live(fingerprint).also { mutablePictures.value += fingerprint to it }
                .also { link.send(fingerprint, ScreenMessages, it.asked) }
        }
    }

    // Registered at construction and live until close cancels them.
    private val registrations = listOf(
        link.handle(ScreenMessages) { peer, message ->
            val fingerprint = peer.fingerprint
            when (message) {
                is ScreenMessage.Started -> if (mutableWatching.contains(fingerprint)) {
                    started += fingerprint
                    sink.started(fingerprint, message.width, message.height)
                }
                is ScreenMessage.Stopped -> if (mutableWatching.remove(fingerprint)) {
                    health(fingerprint).end()
                    started -= fingerprint
                    choices -= fingerprint
                    mutablePictures.value -= fingerprint
                    sink.stopped(fingerprint, message.reason)
                }
                ScreenMessage.Waiting -> if (mutableWatching.contains(fingerprint)) {
                    sink.waiting(fingerprint)
                }
                is ScreenMessage.Rate -> mutablePictures.value[fingerprint]?.let {
                    mutablePictures.value += fingerprint to it.copy(rate = message)
                }
                is ScreenMessage.Start,
                ScreenMessage.Stop,
                ScreenMessage.Offer,
                is ScreenMessage.Refused,
                ScreenMessage.KeyFrame,
                -> Unit
            }
        },
        link.handleInBackground(ChannelId.screenVideo) { peer, payload ->
            val fingerprint = peer.fingerprint
            // Payloads from devices that are not watched are dropped before counting.
            if (mutableWatching.contains(fingerprint)) {
                frames(fingerprint).frame()
                health(fingerprint).frame()
                sink.video(fingerprint, payload)
            }
        },
        link.observeSessions(
            object : SessionListener {
                override fun closed(peer: LinkPeer) {
                    val fingerprint = peer.fingerprint
                    // Choices and the published picture are kept, so a reconnect through opened
                    // reuses them.
                    if (mutableWatching.remove(fingerprint)) {
                        health(fingerprint).end()
                        started -= fingerprint
                        lost += fingerprint
                        sink.stopped(fingerprint, "disconnected")
                    }
                }

                // An Unknown route keeps the previous picture; any other route rebuilds it from
                // the move's route and relay, keeping the rate. The request is resent if asked
                // changed, or if the session is fresh and no Started has arrived. Example: a new
                // route with the same asked value on a started device sends nothing.
                override fun moved(peer: LinkPeer, move: SessionMove) {
                    val fingerprint = peer.fingerprint
                    if (fingerprint !in mutableWatching) return
                    val before = mutablePictures.value[fingerprint]
                    val picture = if (move.route == LinkRoute.Unknown) {
                        before
                    } else {
                        live(fingerprint, move.route, move.relay).copy(rate = before?.rate)
                    }
                    picture?.let { mutablePictures.value += fingerprint to it }
                    if ((picture != null && picture.asked != before?.asked) ||
                        (move.fresh && fingerprint !in started)
                    ) {
                        // Picture is null only when the route is Unknown and nothing was
                        // published, so it is built from the current route.
                        link.send(fingerprint, ScreenMessages, (picture ?: live(fingerprint)).asked)
                    }
                }

                override fun opened(peer: LinkPeer) {
                    val fingerprint = peer.fingerprint
                    // Only devices lost while watched are asked again, and only if they still
                    // share; the lost entry is cleared either way.
                    if (lost.remove(fingerprint) && peer.shares()) ask(peer)
                }
            },
        ),
    )

    private val keyAsked = mutableMapOf<Fingerprint, KeyFrameThrottle>()

    // Returns false when the device is not watched or the throttle refuses; otherwise it returns
    // the send result.
    fun keyFrame(fingerprint: Fingerprint): Boolean {
        if (fingerprint !in mutableWatching) return false
        if (!keyAsked.getOrPut(fingerprint) { KeyFrameThrottle(timeSource) }.ask()) return false
        return link.send(fingerprint, ScreenMessages, ScreenMessage.KeyFrame)
    }

    // Local state is cleared unconditionally, but Stop is sent and health ended only if the device
    // was watched. The access tried mark is cleared too, so a mirror closed while the device blocked
    // it does not reopen when the block lifts.
    fun stop(fingerprint: Fingerprint) {
        access?.dismiss(fingerprint, DeviceFeature.Mirror)
        lost -= fingerprint
        choices -= fingerprint
        keyAsked -= fingerprint
        mutablePictures.value -= fingerprint
        started -= fingerprint
        if (mutableWatching.remove(fingerprint)) {
            health(fingerprint).end()
            link.send(fingerprint, ScreenMessages, ScreenMessage.Stop)
        }
    }

    // A null choice reverts to the saved choice from quality settings; either way the new request
    // is sent.
    fun choose(fingerprint: Fingerprint, choice: PictureChoice?) {
        if (fingerprint !in mutableWatching) return
        if (choice == null) {
            choices -= fingerprint
        } else {
            choices[fingerprint] = choice
        }
        live(fingerprint).also { mutablePictures.value += fingerprint to it }
            .also { link.send(fingerprint, ScreenMessages, it.asked) }
    }

    // Rebuilds every published picture from current settings, keeping the rate; nothing is sent to
    // devices.
    fun settingChanged() {
        mutablePictures.value = mutablePictures.value.mapValues { (fingerprint, picture) ->
            live(fingerprint).copy(rate = picture.rate)
        }
    }

    // When over is given, overRelay is used even if null, so a move without a relay drops the
    // relay instead of looking it up. The first ScreenQuality is the route default and the second
    // applies the choice.
    private fun live(fingerprint: Fingerprint, over: LinkRoute? = null, overRelay: RelayTransport? = null): LivePicture {
        val linkRoute = over ?: route(fingerprint)
        val transport = if (over != null) overRelay else relay(fingerprint)
        val saved = quality().choiceFor(PictureRoute.of(linkRoute))
        val choice = choices[fingerprint] ?: saved
        return LivePicture(
            linkRoute,
            choice,
            saved,
            ScreenQuality.forRoute(linkRoute, transport),
            ScreenQuality.forRoute(linkRoute, choice, transport),
        )
    }

    fun close() {
        unregister?.invoke()
        registrations.forEach(LinkRegistration::cancel)
    }

    // Readers get the current immutable set without locking; add and remove replace the whole set
    // and report whether membership changed.
    private class Watched {
        private val devices = AtomicReference<Set<Fingerprint>>(emptySet())

        fun add(device: Fingerprint): Boolean {
            val before = devices.get()
            if (device in before) return false
            devices.set(before + device)
            return true
        }

        fun remove(device: Fingerprint): Boolean {
            val before = devices.get()
            if (device !in before) return false
            devices.set(before - device)
            return true
        }

        operator fun contains(device: Fingerprint): Boolean = device in devices.get()

        fun toSet(): Set<Fingerprint> = devices.get()
    }
}
