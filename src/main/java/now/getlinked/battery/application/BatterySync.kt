/*
 * Keeps each connected peer informed of this platform's battery level and collects the levels
 * peers report back. The message handler and session listener are registered at construction.
 * update pushes the new reading to every connected peer, and sendState skips repeats per peer by
 * checking lastSent. close cancels both registrations.
 */
package now.getlinked.battery.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import now.getlinked.battery.domain.Battery
import now.getlinked.battery.domain.BatteryMessage
import now.getlinked.battery.domain.BatteryMessages
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * Sends this platform's battery level to every connected peer over the [BatteryMessages]
 * channel, and exposes the latest level each peer reported. Host calls [update] when its
 * battery reading changes; null means no reading.
 */
class BatterySync(private val link: LinkChannel) {
	/** This platform's latest reading, kept so it can be re-sent to peers that connect later. */
	private var own: Battery? = null

	/** Per connected peer, the level last sent to them; absent once closed. */
	private val lastSent = mutableMapOf<Fingerprint, Battery?>()

	/**
	 * Written only by the handlers registered below; outside code reads it through peers.
	 */
	private val mutablePeers = MutableStateFlow<Map<Fingerprint, Battery>>(emptyMap())

	/** Latest reported level per peer; a peer appears only while it reports one. */
	val peers: StateFlow<Map<Fingerprint, Battery>> = mutablePeers.asStateFlow()

	private val registrations: List<LinkRegistration> = buildList {
		add(
			link.handle(BatteryMessages) { peer, message ->
				when (message) {
					is BatteryMessage.State -> {
						// A null level deletes the peer's entry instead of storing it, so a peer
						// stays in peers only while it reports a level.
						val level = BatteryMessages.batteryOf(message)
						mutablePeers.update { current ->
							if (level == null) current - peer.fingerprint else current + (peer.fingerprint to level)
						}
					}
				}
			},
		)

		// An opened session gets the current reading; a fresh move is treated like an open.
		// `closed` forgets what was sent and what the peer reported.
		add(
			link.observeSessions(
				object : SessionListener {
					override fun opened(peer: LinkPeer) {
						// With the entry cleared, sendState compares against null, so a new peer
						// gets any real reading, while a null reading is not sent.
						lastSent.remove(peer.fingerprint)
						sendState(peer.fingerprint)
					}

					override fun closed(peer: LinkPeer) {
						lastSent.remove(peer.fingerprint)
						mutablePeers.update { it - peer.fingerprint }
					}

					// A move that isn't fresh leaves both the lastSent entry and the peer's
					// reported level unchanged.
					override fun moved(peer: LinkPeer, move: SessionMove) {
						if (move.fresh) opened(peer)
					}
				},
			),
		)
	}

	/** Records this platform's current [battery] (null = no reading) and pushes it to peers. */
	fun update(battery: Battery?) {
		own = battery
		// Only peers connected right now are sent the reading; peers that connect later get own
		// through opened.
		link.connected.value.forEach { sendState(it.fingerprint) }
	}

	/** Stops syncing and releases the channel handlers. */
	fun close() {
		// Cancels the message handler and the session listener; own, lastSent and peers keep their
		// last contents.
		registrations.forEach { it.cancel() }
	}

	/**
	 * Sends the current reading to one peer, skipping sends that would repeat the last one.
	 */
	private fun sendState(peer: Fingerprint) {
		val desired = own
		// A peer with no entry counts as holding null: with no entry, a null reading is skipped
		// and a real one is sent; with an entry, only a value that differs from it is sent.
		val unchanged = if (peer in lastSent) lastSent[peer] == desired else desired == null
		if (unchanged) return
		// Only a successful send records the state.
		if (link.send(peer, BatteryMessages, BatteryMessages.state(desired))) lastSent[peer] = desired
	}
}
