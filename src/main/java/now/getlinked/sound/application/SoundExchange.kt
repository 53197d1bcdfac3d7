/*
 * Keeps this device's sound state in step with each linked peer, and shows each peer's reported
 * state with local edits laid over it. Own state goes from update or a session event through tell
 * into a per-peer throttle, which records lastSent only when the send succeeds. Incoming messages
 * are split by the dialect into a reported state, kept in heard, and requests passed to onAsked.
 * Edits from change are held per control, folded over heard by show into peers, sent through a
 * second throttle, and dropped by release once older than HOLD_MS.
 */
package now.getlinked.sound.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.sound.domain.SoundMessage
import now.getlinked.sound.domain.SoundMessages

/**
 * Exchanges sound state with every connected peer over [link], framed by a [SoundDialect].
 *
 * This device's own [Own] is sent to each connected peer whenever it is [update]d, and again when
 * a peer's session opens or moves to a fresh session; a state already sent to a peer is not sent
 * to it again. Each peer's [Theirs] is published in [peers], with the [change]s recently made to
 * that peer laid over it for [HOLD_MS]. What a peer asks for goes to [onAsked] with that peer.
 */
class SoundExchange<Own : Any, Theirs, Change : Any, Asked>(
	private val link: LinkChannel,
	private val dialect: SoundDialect<Own, Theirs, Change, Asked>,
	private val scope: CoroutineScope,
	private val clock: () -> Long,
	private val onAsked: (LinkPeer, List<Asked>) -> Unit,
) {
	/** A change made to one of a peer's controls, with the time it was made. */
	private class Held<Change : Any>(val change: Change, val at: Long)

	/**
	 * Null until the first update, so tell sends nothing before then.
	 */
	private var own: Own? = null

	/** The last state sent to each peer, so an unchanged state is not sent again. */
	internal val lastSent = mutableMapOf<Fingerprint, Own>()

	/** Each peer's state as last received, before held changes are applied. */
	private val heard = mutableMapOf<Fingerprint, Theirs>()

	/** The changes recently made to each peer's controls, keyed by control, shown until released. */
	private val held = mutableMapOf<Fingerprint, LinkedHashMap<Any, Held<Change>>>()

	/**
	 * Only show writes here, so every entry is a heard state with that peer's held changes folded
	 * over it.
	 */
	private val mutablePeers = MutableStateFlow<Map<Fingerprint, Theirs>>(emptyMap())

	/** Each peer's heard state with the held changes applied. */
	val peers: StateFlow<Map<Fingerprint, Theirs>> = mutablePeers.asStateFlow()

	/** Sends the latest own state to each peer, remembering it once sent. */
	private val states = LatestThrottle<Fingerprint, Own>(scope, clock) { peer, state ->
		if (link.send(peer, SoundMessages, dialect.state(state))) lastSent[peer] = state
	}

	/** Sends the changes for each peer and control, merged by the dialect. */
	private val changes = LatestThrottle<Pair<Fingerprint, Any>, Change>(
		scope = scope,
		clock = clock,
		merge = dialect::merged,
	) { (peer, _), change ->
		link.send(peer, SoundMessages, dialect.set(peer, change))
	}

	/**
	 * Kept so close can cancel both the message handler and the session listener.
	 */
	private val registrations = listOf(
		link.handleInBackground(SoundMessages) { peer, message -> scope.launch { received(peer, message) } },
		link.observeSessions(object : SessionListener {
			override fun opened(peer: LinkPeer) { scope.launch { tellAgain(peer.fingerprint) } }

			override fun closed(peer: LinkPeer) {
				// Clears per-peer bookkeeping so a reconnecting peer is told the full state again.
				scope.launch { forget(peer.fingerprint) }
			}

			override fun moved(peer: LinkPeer, move: SessionMove) {
				// Only a fresh session clears lastSent; a move within the same session sends
				// nothing.
				if (move.fresh) tellAgain(peer.fingerprint)
			}
		}),
	)

	/** Sets this device's own state and sends it to every connected peer that hasn't had it yet. */
	fun update(sound: Own) {
		// update, change and tellAgain do their work in launched coroutines rather than on the
		// caller's thread.
		scope.launch {
			own = sound
			for (peer in link.connected.value) tell(peer.fingerprint)
		}
	}

	/**
	 * Sends one change to a connected peer.
	 *
	 * The change is shown over the peer's state until it is released, [HOLD_MS] after it was made.
	 * A peer that isn't connected is ignored.
	 */
	fun change(peer: Fingerprint, change: Change) {
		scope.launch {
			// A change for a peer that is not connected is neither held nor sent.
			if (peer !in link.connected.value.map(LinkPeer::fingerprint)) return@launch
			// Remove first, so the control moves to the end of the insertion order.
			val control = dialect.control(change)
			val controls = held.getOrPut(peer) { LinkedHashMap() }
			controls.remove(control)
			// The held value is what dialect.held makes from the peer's currently shown state, or
			// the change itself when the peer has no shown state or held returns null.
			controls[control] = Held(mutablePeers.value[peer]?.let { dialect.held(it, change) ?: change } ?: change, clock())
			show(peer)
			changes.offer(peer to control, change)
			// Each change schedules its own release. If a control at 1000 ms is changed again at
			// 1300 ms, the release at 1600 ms finds at = 1300, keeps it, and the release at 1900
			// ms drops it.
			scope.launch {
				delay(HOLD_MS)
				release(peer)
			}
		}
	}

	/** Re-states the state even when nothing changed — for a peer that has started listening again. */
	fun tellAgain(peer: Fingerprint) {
		scope.launch {
			// Clearing the record makes tell treat the current state as unsent.
			lastSent.remove(peer)
			tell(peer)
		}
	}

	/** Cancels the message handler and the session listener. */
	fun close() {
		registrations.forEach(LinkRegistration::cancel)
	}

	internal fun received(peer: LinkPeer, message: SoundMessage) {
		// A message can carry a state, requests, or both, so both are checked.
		dialect.theirs(message)?.let {
			heard[peer.fingerprint] = it
			show(peer.fingerprint)
		}
		dialect.asked(message).takeIf(List<Asked>::isNotEmpty)?.let { onAsked(peer, it) }
	}

	private fun tell(peer: Fingerprint) {
		val sound = own ?: return
		// Compared with equals, so an equal state already sent to this peer is skipped.
		if (lastSent[peer] != sound) states.offer(peer, sound)
	}

	/** Drops what was sent to and held for a departed peer, along with its pending sends. */
	private fun forget(peer: Fingerprint) {
		lastSent.remove(peer)
		if (held.remove(peer) != null) show(peer)
		// Pending throttled sends for the peer are discarded so nothing queued reaches a closed
		// session.
		states.drop { it == peer }
		changes.drop { it.first == peer }
	}

	private fun show(peer: Fingerprint) {
		val sound = heard[peer] ?: return
		// Held changes are applied in insertion order, so the most recently changed control is
		// applied last.
		val shown = held[peer].orEmpty().values.fold(sound) { theirs, change -> dialect.applied(theirs, change.change) }
		mutablePeers.update { it + (peer to shown) }
	}

	private fun release(peer: Fingerprint) {
		val controls = held[peer] ?: return
		val now = clock()
		// show runs only if something was removed, so peers is republished only when the shown
		// state can differ.
		if (controls.values.removeAll { now - it.at >= HOLD_MS }) show(peer)
	}

	companion object {
		/** How long a change stays shown over a peer's state, in milliseconds. */
		const val HOLD_MS = 600L
	}
}
