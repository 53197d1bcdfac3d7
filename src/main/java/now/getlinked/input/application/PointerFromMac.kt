/*
 * Accepts pointer grips from Mac peers over the link channel and turns the relative motion they
 * stream into absolute placements on this desktop's screens. At most one grip exists at a time,
 * held in an atomic reference. A grip starts in enter and always ends in end, and both change the
 * reference only by compare-and-set, so racing messages, session events and local calls settle on
 * a single winner. inject groups events into one post per screen and watches for the outward push
 * that hands the pointer back. tell keeps a per-peer cache of the last status sent, so unchanged
 * statuses are not sent again.
 */
package now.getlinked.input.application

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.input.domain.Desktop
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputMessages
import now.getlinked.input.domain.MacInputMessage
import now.getlinked.input.domain.MacInputMessages
import now.getlinked.input.domain.MouseButton
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.input.domain.ScreenFrame
import now.getlinked.input.ports.MacDesktop
import now.getlinked.input.ports.PointerTarget
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.remote.ports.RemoteAccess

/**
 * Lets a Mac peer take over the pointer of this desktop and injects the input it streams.
 *
 * A peer enters at a screen edge ([enter]); [Desktop.pointBack] places the arrival, and every move
 * after that is placed on the local screens by [inject]. The grip ends when the pointer pushes back
 * out through the entry edge, on [takeBack], on a release message or when the session closes; held
 * buttons are released every time.
 *
 * [busy] refuses new grips with `Back("busy")`; [canInject] gates the status told to peers.
 */
public class PointerFromMac internal constructor(
    private val link: LinkChannel,
    private val desktop: MacDesktop,
    private val access: RemoteAccess,
    private val canInject: () -> Boolean,
    private val busy: () -> Boolean = { false },
) : PointerTarget {
    // State of one grip. x and y are in desktop coordinates and are changed in place by move and
    // screenOf. inject compares grips by identity, so every grant makes a new instance.
    private class Active(
        val peer: Fingerprint,
        val edge: ScreenEdge,
        var x: Double,
        var y: Double,
    ) {
        /** Outward motion accumulated against the entry edge. */
        var push: Double = 0.0

        /** Buttons pressed and not yet released; while any is held the pointer cannot cross back. */
        val held: MutableSet<MouseButton> = mutableSetOf()
    }

    // Null means no grip. enter swaps null for a new grip, and end swaps that same grip back to
    // null.
    private val active = AtomicReference<Active?>(null)

    private val mutableFrom = MutableStateFlow<Fingerprint?>(null)

    /**
     * The peer currently holding the grip, or null. Set when [enter] grants a grip and cleared by
     * [end], so it matches [accepts].
     */
    public val from: StateFlow<Fingerprint?> = mutableFrom.asStateFlow()

    /** The last status sent to each peer, so [tell] and [refresh] can skip unchanged ones. */
    @Volatile
    private var told: Map<Fingerprint, MacInputMessage.Status> = emptyMap()

    // Built during construction, so the handlers run from then until close cancels them. Messages
    // from peers that are not Macs are dropped before dispatch.
    private val registrations: List<LinkRegistration> =
        listOf(
            link.handleInBackground(MacInputMessages) { peer, message ->
                if (!peer.isMac) return@handleInBackground
                when (message) {
                    is MacInputMessage.Enter -> enter(peer, message.crossing)
                    // Only the peer holding the grip can release it, and no Back is sent because
                    // the peer asked for the release itself.
                    MacInputMessage.Release -> active.get()?.takeIf { it.peer == peer.fingerprint }?.let { end(it, null) }
                    is MacInputMessage.Status, is MacInputMessage.Back -> Unit
                }
            },
            link.observeSessions(
                object : SessionListener {
                    override fun opened(peer: LinkPeer) {
                        if (peer.isMac) tell(peer, true)
                    }

                    override fun closed(peer: LinkPeer) {
                        // Dropping the cache entry means the next comparison for this peer finds
                        // nothing stored and sends again.
                        told = told - peer.fingerprint
                        // A dropped session must not leave buttons held.
                        active.get()?.takeIf { it.peer == peer.fingerprint }?.let { end(it, null) }
                    }

                    override fun moved(
                        peer: LinkPeer,
                        move: SessionMove,
                    ) {
                        // A fresh session move forces the status out again, even if it matches
                        // what was told before.
                        if (peer.isMac && move.fresh) tell(peer, true)
                    }
                },
            ),
        )

    /**
     * Re-tells connected Mac peers their status when it changed, and ends the grip of a peer that
     * is no longer accepted.
     */
    public fun refresh() {
        for (peer in link.connected.value) {
            if (peer.isMac) {
                // Sends only a changed status but always returns the current one, so the check
                // below still sees it.
                val now = tell(peer, false)
                val grip = active.get()
                // For example, if access.macAllowed turns false while this peer holds the grip,
                // the status reason is "off" and the grip ends with Back("off").
                if (!now.accepts && grip?.peer == peer.fingerprint) {
                    end(grip, MacInputMessage.Back(now.reason ?: "off"))
                }
            }
        }
    }

    /**
     * Ends the current grip from this side: releases held buttons and tells the peer [Back] with
     * cause `keys`. Does nothing when no grip is held.
     */
    public fun takeBack() {
        active.get()?.let { end(it, MacInputMessage.Back(reason = "keys")) }
    }

    /** Cancels the inbound registrations and ends any grip. */
    public fun close() {
        registrations.forEach { it.cancel() }
        active.get()?.let { end(it, null) }
    }

    override fun accepts(peer: Fingerprint): Boolean = active.get()?.peer == peer

    override fun inject(
        peer: Fingerprint,
        events: List<InputEvent>,
    ) {
        // A batch from any peer other than the holder is dropped without a reply.
        val current = active.get() ?: return
        if (current.peer != peer) return
        val screens = desktop.screens
        if (screens.isEmpty()) return // nothing can be placed, so the whole batch is dropped
        val desk = Desktop(screens)
        // If the screen layout changed, this may clamp the stored position onto the first screen
        // before any event is handled.
        var screen = screenOf(current, screens)
        // Events are posted in one call per screen rather than one per event.
        val batch = mutableListOf<InputEvent>()

        for (event in events) {
            when (event) {
                is InputEvent.Move -> {
                    // move updates current.x and current.y even when it returns no crossing.
                    val crossing = move(current, desk, event.dx.toDouble(), event.dy.toDouble())
                    if (crossing != null) {
                        // Events queued before the crossing are still posted to their screen.
                        // Events that come after it in the list are dropped.
                        if (batch.isNotEmpty()) desktop.post(screen, batch.toList())
                        end(current, MacInputMessage.Back(reason = "edge", edge = current.edge, at = crossing.at))
                        return
                    }
                    val landing = screenOf(current, screens)
                    // Each post carries events for a single screen, because place computes
                    // fractions against the landing screen.
                    if (landing != screen && batch.isNotEmpty()) {
                        desktop.post(screen, batch.toList())
                        batch.clear()
                    }
                    screen = landing
                    // Moves are posted as absolute placements on the current screen
                    batch += place(current, screen)
                }
                is InputEvent.Press -> {
                    // Tracking held buttons lets move refuse a crossing back while a drag is in
                    // progress.
                    current.held += event.button
                    batch += event
                }
                is InputEvent.Release -> {
                    current.held -= event.button
                    batch += event
                }
                // Placements from the peer are ignored; only moves place the pointer
                is InputEvent.Place -> Unit
                else -> batch += event
            }
        }
        // The grip may have ended meanwhile; a stale batch must not move the pointer then.
        if (batch.isNotEmpty() && active.get() === current) desktop.post(screen, batch.toList())
    }

    private fun enter(
        peer: LinkPeer,
        crossing: InputMessages.Crossing,
    ) {
        // Refusal reasons come from the same status that tell() sends
        val now = status(peer)
        // The refusal is followed by a forced status, so the peer gets both the Back and the full
        // reason, including any missing permission.
        if (!now.accepts) {
            link.send(peer.fingerprint, MacInputMessages, MacInputMessage.Back(now.reason ?: "off"))
            tell(peer, true)
            return
        }
        val grip = active.get()
        // This peer already holds the grip
        if (grip?.peer == peer.fingerprint) return
        // busy is consulted only when no grip is held, and it refuses the same way as a grip held
        // by another peer.
        if (grip != null || busy()) {
            // Another peer holds the grip or this side is busy
            link.send(peer.fingerprint, MacInputMessages, MacInputMessage.Back("busy"))
            return
        }
        val screens = desktop.screens
        // pointBack gives the arrival point for the crossing edge and position, or null when none
        // exists.
        val resume = Desktop(screens).pointBack(crossing.edge, crossing.at, previous = null)
        if (resume == null) {
            // No layout the pointer can live in
            link.send(peer.fingerprint, MacInputMessages, MacInputMessage.Back("failed"))
            return
        }
        val (x, y) = resume
        val placed =
            Active(
                peer = peer.fingerprint,
                edge = crossing.edge,
                x = x,
                y = y,
            )
        // Another enter took the free grip first
        if (!active.compareAndSet(null, placed)) {
            link.send(peer.fingerprint, MacInputMessages, MacInputMessage.Back("busy"))
            return
        }
        // from is published only after the compare-and-set succeeds, so observers never see a peer
        // that lost the race.
        publishFrom()
        val screen = screenOf(placed, screens)
        // The arrival point is posted at once, so the pointer appears there before the first move
        // arrives.
        desktop.post(screen, listOf(place(placed, screen)))
    }

    // Moves the pointer by the delta and returns the crossing once it has pushed far enough back
    // out through the entry edge.
    private fun move(
        current: Active,
        desk: Desktop,
        dx: Double,
        dy: Double,
    ): Desktop.Crossing? {
        // The screen holding the position before the move, or the first screen if none does,
        // bounds the clamp below.
        val from = desk.screens.firstOrNull { it.contains(current.x, current.y) } ?: desk.screens.first()
        val nx = current.x + dx
        val ny = current.y + dy
        if (desk.screens.any { it.contains(nx, ny) }) {
            current.x = nx
            current.y = ny
        } else {
            // Off every screen: clamp to the screen the pointer was on
            current.x = nx.coerceIn(from.x, from.maxX - 1)
            current.y = ny.coerceIn(from.y, from.maxY - 1)
        }

        // Motion toward the edge the pointer entered from
        val outward = when (current.edge) {
            // Entering through the left edge makes leftward motion outward, so a negative dx
            // counts as positive push.
            ScreenEdge.Left -> -dx

            ScreenEdge.Right -> dx

            ScreenEdge.Top -> -dy

            ScreenEdge.Bottom -> dy
        }
        val crossing = desk.edgeAt(current.x, current.y, current.edge)
        // push is reset whenever the pointer leaves the edge, moves inward or has a button held.
        // The 30 px must therefore come from one unbroken outward push.
        if (crossing == null || outward <= 0.0 || current.held.isNotEmpty()) {
            current.push = 0.0
            return null
        }

        // Crossing back needs 30 px of outward push against the edge with no button held
        current.push += outward
        // For example, entered through Right and resting on that edge, dx values of 12, 12 and 10
        // give push 12, 24 and 34, so the third returns the crossing. A dx of -1 between them
        // would have reset push to 0.
        return if (current.push >= 30.0) crossing else null
    }

    private fun screenOf(
        current: Active,
        screens: List<ScreenFrame>,
    ): ScreenFrame {
        // Unlike move, a position on no screen here is clamped to the first screen, and the stored
        // position is changed in place.
        val screen = screens.firstOrNull { it.contains(current.x, current.y) }
        if (screen != null) return screen
        // Off every screen: clamp to the first one
        val home = screens.first()
        current.x = current.x.coerceIn(home.x, home.maxX - 1)
        current.y = current.y.coerceIn(home.y, home.maxY - 1)
        return home
    }

    private fun place(
        current: Active,
        screen: ScreenFrame,
    ): InputEvent.Place =
        InputEvent.Place(
            x = ((current.x - screen.x) / screen.width).toFloat(),
            y = ((current.y - screen.y) / screen.height).toFloat(),
        )

    // Sets from to the holder stored in active, under a lock so a later grip is never overwritten.
    private fun publishFrom() {
        synchronized(mutableFrom) { mutableFrom.value = active.get()?.peer }
    }

    // Every way a grip ends goes through here; the compare-and-set makes it happen once.
    private fun end(
        current: Active,
        back: MacInputMessage.Back?,
    ) {
        // If the stored grip is not this one, another path already ended it, so nothing is
        // released twice and no second Back is sent.
        if (!active.compareAndSet(current, null)) return
        publishFrom()
        // Every button is released, not only those in held.
        desktop.releaseAll()
        // A Back is sent only when the caller passes one. Release messages, closed sessions and
        // close pass null.
        back?.let { link.send(current.peer, MacInputMessages, it) }
    }

    // The checks run in order and the first that fails gives the reason. A peer on a Mac-disabled
    // desktop reports "off" even when its device is also disallowed.
    private fun status(peer: LinkPeer): MacInputMessage.Status =
        when {
            !access.macAllowed -> MacInputMessage.Status(accepts = false, reason = "off")
            !access.deviceAllowed(peer) -> MacInputMessage.Status(accepts = false, reason = "device-off")
            !canInject() -> MacInputMessage.Status(accepts = false, reason = "permission", permission = "accessibility")
            else -> MacInputMessage.Status(accepts = true)
        }

    // Sends the status only when forced or when it changed since it was last told
    private fun tell(
        peer: LinkPeer,
        force: Boolean,
    ): MacInputMessage.Status {
        val now = status(peer)
        val key = peer.fingerprint
        // A peer never told has no entry, so its first call always sends. Otherwise the new status
        // is compared with the stored one by equals.
        if (force || told[key] != now) {
            told = told + (key to now)
            link.send(peer.fingerprint, MacInputMessages, now)
        }
        return now
    }
}
