/*
 * Keeps at most one Mac as the current extender, and every handler checks the sender's fingerprint
 * against it before acting. The message handler, the background video handler and the session
 * listener are registered when the object is built, and close cancels all of them together.
 * Starting an extend sets the Mac, opens the viewer and then the video inbox, and resends the
 * cached size and showing state. closeViewer undoes this for the current Mac only.
 */
package now.getlinked.display.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.FeatureGate
import now.getlinked.display.domain.DisplayMessage
import now.getlinked.display.domain.DisplayMessages
import now.getlinked.display.domain.DisplayOrientation
import now.getlinked.display.domain.DisplaySize
import now.getlinked.display.domain.DisplayVideoInbox
import now.getlinked.display.ports.DisplayViewer
import now.getlinked.display.ports.ViewerSettingsStore
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputLines
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send
import now.getlinked.linkhealth.application.PictureHealth
import now.getlinked.linkhealth.domain.HealthRoute
import now.getlinked.linkhealth.domain.HealthStream

/**
 * The device's side of the extend display. It opens the viewer when a Mac starts an extend,
 * feeds it that Mac's video, and sends the viewer's touch, pointer, size and showing state back
 * to the Mac.
 *
 * A second Mac's start is answered Busy while the first is still connected; a start the gate
 * does not admit is stopped.
 */
public class DeviceDisplayLink(
    private val link: LinkChannel,
    private val viewer: DisplayViewer,
    private val settings: ViewerSettingsStore? = null,
    private val gate: FeatureGate = FeatureGate.OPEN,
) {
    /**
     * Null means no Mac is extending. Only setMac writes it, so collectors of extending see every
     * change.
     */
    private val mutableExtending: MutableStateFlow<Fingerprint?> = MutableStateFlow(null)

    /** The Mac whose display is on this device, if any. */
    public val extending: StateFlow<Fingerprint?> = mutableExtending.asStateFlow()
    public val mac: Fingerprint?
        get() = mutableExtending.value

    private fun setMac(value: Fingerprint?) {
        mutableExtending.value = value
    }

    /** The Mac last asked to extend onto this device ([requestExtend]), until it starts or refuses. */
    private var asked: Fingerprint? = null
    private val mutableRefused: MutableStateFlow<Fingerprint?> = MutableStateFlow(null)

    /** The Mac that answered this device's ask with a Stop (its plan leaves extending out), until the next ask. */
    public val refused: StateFlow<Fingerprint?> = mutableRefused.asStateFlow()

    /**
     * size and showing hold the last values reported, so repeats are not resent and start can
     * replay them to a newly started Mac.
     */
    private var size: DisplaySize? = null
    private var showing: Boolean? = null
    /**
     * Holds the Mac that last reported itself asleep. It is cleared when that Mac wakes or its
     * session closes.
     */
    private var asleep: Fingerprint? = null
    private val video: DisplayVideoInbox = DisplayVideoInbox()
    private var healthRoute: HealthRoute? = null
    /**
     * The route lambda reads healthRoute on each call, so a later moved() changes the route
     * without rebuilding PictureHealth.
     */
    private val health: PictureHealth =
        PictureHealth(HealthStream.Extend, route = { healthRoute })

    private val registrations: List<LinkRegistration> =
        listOf(
            link.handle(DisplayMessages) { from, message ->
                when (message) {
                    is DisplayMessage.Start -> start(from.fingerprint, message.size)
                    // Show, Brightness, Orientation and Touch from any Mac but the current one are
                    // dropped.
                    DisplayMessage.Show -> if (from.fingerprint == mac) viewer.show()
                    is DisplayMessage.Brightness -> if (from.fingerprint == mac) {
                        viewer.fullBrightness(message.full)
                    }
                    is DisplayMessage.Orientation -> if (from.fingerprint == mac) {
                        settings?.update { current -> current.copy(orientation = message.orientation) }
                    }
                    is DisplayMessage.Touch -> if (from.fingerprint == mac) viewer.touch(message.enabled)
                    is DisplayMessage.Awake -> macAwake(from.fingerprint, message.awake)
                    // Stop from a non-current Mac reaches closeViewer, which ignores it; from the Mac
                    // this device asked, it is that Mac's refusal.
                    DisplayMessage.Stop -> {
                        if (from.fingerprint == asked && from.fingerprint != mac) {
                            asked = null
                            mutableRefused.value = from.fingerprint
                        }
                        closeViewer(from.fingerprint)
                    }
                    // Request and Showing are only sent from this side, so receiving them does
                    // nothing.
                    DisplayMessage.Request, is DisplayMessage.Showing -> Unit
                }
            },
            // video frames are handled in the background, off the message handler
            link.handleInBackground(ChannelId.DisplayVideo) { from, body ->
                if (from.fingerprint == mac) health.frame()
                // Every frame goes to the inbox with its sender. Only the current Mac's frames
                // count toward picture health.
                video.frame(from.fingerprint, body, viewer::video)
            },
            link.observeSessions(object : SessionListener {
                override fun closed(peer: LinkPeer) {
                    // An asleep Mac that disconnects is reported awake to the viewer before the
                    // viewer is closed, so the sleep state is not left set.
                    if (asleep == peer.fingerprint) {
                        asleep = null
                        viewer.macAwake(true)
                    }
                    closeViewer(peer.fingerprint)
                }

                override fun moved(peer: LinkPeer, move: SessionMove) {
                    // Route changes are tracked only for the current Mac's session.
                    if (peer.fingerprint == mac) healthRoute = HealthRoute.of(move.route)
                }
            }),
        )

    /** Sends already-encoded touch lines to the Mac; false when no Mac is extending. */
    public fun touch(lines: ByteArray): Boolean {
        val mac: Fingerprint = mac ?: return false
        return link.send(mac, ChannelId.DisplayTouch, lines)
    }

    /**
     * Sends pointer input over the viewer to the Mac; false when no Mac is extending. An empty
     * batch sends nothing.
     */
    public fun pointer(events: List<InputEvent>): Boolean {
        val mac: Fingerprint = mac ?: return false
        // An empty batch still returns true, because a Mac is extending even though nothing was
        // sent.
        if (events.isEmpty()) return true
        return link.send(mac, ChannelId.PointerInput, InputLines.encode(events))
    }

    /** Asks the Mac's encoder for a keyframe. */
    public fun requestKeyframe(): Boolean = touch("K\n".encodeToByteArray())

    public fun reportSize(size: DisplaySize) {
        // Reporting the same size twice sends it only once.
        if (size == this.size) return
        this.size = size
        // The size is cached even with no Mac. touch then returns false, and start sends the size
        // later.
        sendSize()
    }

    public fun reportShowing(showing: Boolean) {
        if (showing == this.showing) return
        this.showing = showing
        sendShowing()
    }

    public fun pickOrientation(orientation: DisplayOrientation) {
        settings?.update { current -> current.copy(orientation = orientation) }
        // The orientation is saved locally even when no Mac is extending, and it is sent only if
        // one is.
        mac?.let { link.send(it, DisplayMessages, DisplayMessage.Orientation(orientation)) }
    }

    public fun requestExtend(mac: Fingerprint): Boolean {
        asked = mac
        mutableRefused.value = null
        return link.send(mac, DisplayMessages, DisplayMessage.Request)
    }

    public fun disconnect() {
        // Stop is sent before the local close, while mac is still set.
        val mac: Fingerprint = mac ?: return
        link.send(mac, DisplayMessages, DisplayMessage.Stop)
        closeViewer(mac)
    }

    public fun close() {
        // The viewer is closed before the handlers are cancelled.
        mac?.let(::closeViewer)
        registrations.forEach(LinkRegistration::cancel)
    }

    private fun start(from: Fingerprint, size: DisplaySize) {
        // If Mac A is extending and B starts while A is still connected, B gets Busy and Stop. If
        // A has dropped, B takes over without passing the gate. If A starts again, the gate is
        // skipped and the viewer reopens with the new size.
        val showingFor: Fingerprint? = mac
        // a second Mac is refused while the first is still connected
        if (showingFor != null && from != showingFor) {
            val alive: Boolean = link.connected.value.any { peer -> peer.fingerprint == showingFor }
            if (alive) {
                gate.refuse(from, DeviceFeature.Extend, FeatureBlock.Busy)
                link.send(from, DisplayMessages, DisplayMessage.Stop)
                return
            }
        }
        // a new extend must pass the gate; a refused one drops any video already buffered
        if (showingFor == null && !gate.admit(from, DeviceFeature.Extend)) {
            video.forget()
            link.send(from, DisplayMessages, DisplayMessage.Stop)
            return
        }
        // The Mac must be set before sendSize and sendShowing, which need it to have a target.
        if (from == asked) asked = null
        setMac(from)
        viewer.open(size)
        video.open(from, viewer::video)
        sendSize()
        sendShowing()
    }

    private fun macAwake(from: Fingerprint, awake: Boolean) {
        // only the Mac that went asleep can report itself awake
        if (awake && asleep != from) return
        // Any Mac can mark itself asleep. For example, if A sleeps and then B reports awake, the
        // report is ignored until A does.
        asleep = if (awake) null else from
        viewer.macAwake(awake)
    }

    private fun sendSize() {
        val size: DisplaySize = size ?: return
        // The size travels as a text line on the touch channel, the same path touch lines take.
        touch((size.toReport() + "\n").encodeToByteArray())
    }

    private fun sendShowing() {
        val showing: Boolean = showing ?: return
        val mac: Fingerprint = mac ?: return
        link.send(mac, DisplayMessages, DisplayMessage.Showing(showing))
    }

    private fun closeViewer(from: Fingerprint) {
        // Non-current senders are ignored. Health is ended before the video and the viewer are
        // closed.
        if (from != mac) return
        setMac(null)
        health.end()
        video.close()
        viewer.close()
    }
}
