/*
 * Keeps the handlers an endpoint registers and fans each incoming control message, channel frame
 * or session event out to them. Three routes stay apart: the ordinary one used by received and the
 * session callbacks, a background one whose receivedInBackground methods also report whether an
 * ordinary handler exists, and a link route fed by the OnLink methods. Each route is a Registry
 * keyed by control type, channel, or Unit for session listeners. Every registration returns a
 * LinkRegistration that removes that handler, and dispatch iterates a snapshot, so registrations
 * can change while frames are routed.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicReference
import now.getlinked.link.domain.ChannelFrame
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.ChannelHandler
import now.getlinked.link.ports.ControlHandler
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener

/**
 * The handlers one endpoint has registered, per control type and per channel,
 * and the routing that hands each arriving frame to them.
 *
 * Registration is copy-on-write behind an [AtomicReference]: a read takes one
 * load with no lock, while registration publishes a fresh map atomically.
 */
class LinkHandlers {
    private val control = Registry<String, ControlHandler>()
    private val channels = Registry<ChannelId, ChannelHandler>()
    private val backgroundControl = Registry<String, ControlHandler>()
    private val backgroundChannels = Registry<ChannelId, ChannelHandler>()
    /**
     * Session listeners share one list under the Unit key, so every listener sees every session
     * event.
     */
    private val sessions = Registry<Unit, SessionListener>()

    fun handle(type: String, handler: ControlHandler): LinkRegistration =
        control.register(type, handler)

    fun handle(channel: ChannelId, handler: ChannelHandler): LinkRegistration =
        channels.register(channel, handler)

    /** A control handler fired by [receivedInBackground]. */
    fun handleInBackground(type: String, handler: ControlHandler): LinkRegistration =
        backgroundControl.register(type, handler)

    /** A channel handler fired by [receivedInBackground]. */
    fun handleInBackground(channel: ChannelId, handler: ChannelHandler): LinkRegistration =
        backgroundChannels.register(channel, handler)

    fun observeSessions(listener: SessionListener): LinkRegistration =
        sessions.register(Unit, listener)

    fun received(peer: LinkPeer, message: ControlMessage) {
        // Handlers run in registration order on the caller's thread; a type with no handler is
        // ignored.
        control.get(message.type).forEach { it.received(peer, message) }
    }

    fun received(peer: LinkPeer, frame: ChannelFrame) {
        channels.get(frame.channel).forEach { it.received(peer, frame.body) }
    }

    /**
     * Runs the registered background handlers for a control message and reports
     * whether a handler registered with [handle] or [handleOnLink] exists for
     * its type too.
     */
    fun receivedInBackground(peer: LinkPeer, message: ControlMessage): Boolean {
        backgroundControl.get(message.type).forEach { it.received(peer, message) }
        // Background handlers run first; the result also counts handlers from handleOnLink,
        // whereas the channel variant checks only ordinary channel handlers.
        return control.contains(message.type) || linkControl.contains(message.type)
    }

    /** Background counterpart for a channel frame; reports whether a handler
     *  registered with [handle] exists for its channel too. */
    fun receivedInBackground(peer: LinkPeer, frame: ChannelFrame): Boolean {
        backgroundChannels.get(frame.channel).forEach { it.received(peer, frame.body) }
        return channels.contains(frame.channel)
    }

    fun opened(peer: LinkPeer) {
        sessions.get(Unit).forEach { it.opened(peer) }
    }

    fun closed(peer: LinkPeer, reason: String) {
        sessions.get(Unit).forEach { it.closed(peer, reason) }
    }

    fun moved(peer: LinkPeer, move: SessionMove) {
        sessions.get(Unit).forEach { it.moved(peer, move) }
    }

    fun videoDropped(peer: LinkPeer, channel: ChannelId, frames: Int) {
        sessions.get(Unit).forEach { it.videoDropped(peer, channel, frames) }
    }

    /**
     * Routes a control message to the handlers registered with [handleOnLink].
     */
    fun receivedOnLink(peer: LinkPeer, message: ControlMessage) {
        linkControl.get(message.type).forEach { it.received(peer, message) }
    }

    fun openedOnLink(peer: LinkPeer) {
        linkSessions.get(Unit).forEach { it.opened(peer) }
    }

    fun closedOnLink(peer: LinkPeer, reason: String) {
        linkSessions.get(Unit).forEach { it.closed(peer, reason) }
    }

    fun movedOnLink(peer: LinkPeer, move: SessionMove) {
        linkSessions.get(Unit).forEach { it.moved(peer, move) }
    }

    fun videoDroppedOnLink(peer: LinkPeer, channel: ChannelId, frames: Int) {
        linkSessions.get(Unit).forEach { it.videoDropped(peer, channel, frames) }
    }

    /**
     * The link route keeps its own registries, so link handlers never receive what received or
     * opened dispatch, and the other way round.
     */
    private val linkControl = Registry<String, ControlHandler>()
    private val linkSessions = Registry<Unit, SessionListener>()

    /**
     * Registers a handler for the control messages routed through [receivedOnLink].
     */
    fun handleOnLink(type: String, handler: ControlHandler): LinkRegistration =
        linkControl.register(type, handler)

    /**
     * Registers a listener for the session events fired by [openedOnLink],
     * [closedOnLink], [movedOnLink] and [videoDroppedOnLink].
     */
    fun observeSessionsOnLink(listener: SessionListener): LinkRegistration =
        linkSessions.register(Unit, listener)

    /**
     * The handlers per key, held as an immutable map that each change replaces.
     * A change retries in a CAS loop, so its function may run more than once.
     */
    private class Registry<K : Any, H : Any> {
        // The map is replaced whole on each change, so a reader sees it either before or after a
        // change, never one in progress.
        private val handlers = AtomicReference<Map<K, List<H>>>(emptyMap())

        fun register(key: K, handler: H): LinkRegistration {
            // Appending keeps registration order; registering the same handler twice puts it in
            // the list twice, so it runs twice per event.
            update { it + (key to ((it[key] ?: emptyList()) + handler)) }
            return LinkRegistration {
                update { map ->
                    val list = map[key] ?: emptyList()
                    val index = list.indexOfFirst { it === handler }
                    val rest = if (index < 0) list else list.filterIndexed { i, _ -> i != index }
                    // An emptied key is removed rather than kept with an empty list, so contains
                    // reports only keys with a live handler.
                    if (rest.isEmpty()) map - key else map + (key to rest)
                }
            }
        }

        // A registration made during dispatch is not seen until the next get.
        fun get(key: K): List<H> = handlers.get()[key] ?: emptyList()

        fun contains(key: K): Boolean = key in handlers.get()

        private fun update(change: (Map<K, List<H>>) -> Map<K, List<H>>) {
            while (true) {
                val old = handlers.get()
                // change runs on the map just read; if another thread swapped the map meanwhile,
                // the CAS fails and change runs again on the newer map, so it must have no side
                // effects.
                if (handlers.compareAndSet(old, change(old))) return
            }
        }
    }
}
