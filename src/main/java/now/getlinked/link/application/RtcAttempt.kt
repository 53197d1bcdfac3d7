/*
 * One WebRTC connect try with a single peer: it makes or answers an offer over the Link signaling,
 * passes ICE candidates both ways, waits for every channel to open, and then keeps the connection
 * through path loss, ICE restarts, relay revocation and the peer's bye. Engine callbacks land in
 * the events object, and work that must stay ordered becomes a Step on the inbox, which negotiate
 * handles one at a time. Everything going out passes through the outbox, which sendInOrder drains
 * in order, merging local candidates into batches. open starts the sender and negotiate coroutines
 * and waits on ready, which completes true when the last channel opens or false when end runs. end
 * is the once-only teardown: it closes both channels, cancels every timer and calls ended.
 */
package now.getlinked.link.application

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Duration
import kotlin.time.TimeSource
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.IceCandidateLine
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.IceServer
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.Refusal
import now.getlinked.link.domain.RoutePriority
import now.getlinked.link.domain.RtcChannel
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.IceServers
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.LinkTracing
import now.getlinked.link.ports.RtcEngine
import now.getlinked.link.ports.RtcPeer
import now.getlinked.link.ports.Sent
import now.getlinked.link.ports.WakeWatch

/**
 * The failed, log and stage callbacks default to doing nothing; ended is called at most once, from
 * end, however the try finishes.
 */
internal class RtcAttempt(
	private val engine: RtcEngine,
	private val servers: List<IceServer>,
	private val signaling: LinkSignaling,
	val to: Fingerprint,
	val session: String,
	private val scope: CoroutineScope,
	private val ended: () -> Unit,
	private val failed: (reason: String) -> Unit = {},
	internal val log: (String) -> Unit = {},
	private val relay: IceServers = IceServers.Fixed(),
	private val stage: (ConnectStage) -> Unit = {},
	private val offersRelay: Boolean = false,
	private val local: Boolean = false,
	private val lan: LanSightings? = null,
	private val candidates: CandidateTest = CandidateTest.All,
	private val timings: ConnectTimings = ConnectTimings.process,
) {
	// What negotiate acts on: Remote wraps a signal from the peer, and Local wraps a candidate
	// this side gathered that did not go straight over the Link.
	internal sealed interface Step {
		class Remote(val signal: Signal) : Step

		class Local(val candidate: Signal.Candidates.Entry) : Step

		// This side lost its path: restart ICE and send the new offer.
		data object Restart : Step

		// The candidates gathered since the last restart go again.
		data object Regather : Step

		// The peer woke after the offer was written: the offer and its candidates go again.
		data object Again : Step
	}

	// Steps for the negotiate loop, handled one at a time in arrival order.
	internal val inbox = Channel<Step>(Channel.UNLIMITED)

	// Signals and local candidates on their way out: sendInOrder sends them one
	// at a time, in order. A signal with a result is waited for by its sender.
	internal sealed interface Outgoing {
		// sendInOrder completes result with the delivery outcome, or with Sent.Failed("cancelled")
		// if it is cancelled mid-send.
		class Signalled(val signal: Signal, val result: CompletableDeferred<Sent>? = null) :
			Outgoing

		// A local candidate: consecutive ones are merged into Candidates signals.
		class Gathered(val candidate: Signal.Candidates.Entry) : Outgoing
	}

	// The outbox is unlimited, so trySend fails only after end has closed it.
	internal val outbox = Channel<Outgoing>(Channel.UNLIMITED)
	// Completes true when all channels have opened, and false when end runs first; only the first
	// completion counts, so a late open after end leaves it false.
	internal val ready = CompletableDeferred<Boolean>()
	// Counts down once per opened channel: with Reliable and Video, the second open brings it to
	// zero and completes ready.
	private val toOpen = AtomicInteger(RtcChannel.entries.size)
	// Set only by end; the checks on it keep timers, callbacks and loop steps idle after teardown.
	internal val over = AtomicBoolean(false)
	// Set when the connection fails before it came up, or when the peer's bye says "no path"
	// before then.
	private val failedConnection = AtomicBoolean(false)

	// The peer said bye with "connect by hand".
	private val refusedByHand = AtomicBoolean(false)

	// The peer said bye with "away from home".
	private val refusedAway = AtomicBoolean(false)

	// The peer said bye with "crossed".
	private val refusedCrossed = AtomicBoolean(false)

	// The peer's answer said the connect stays on the same network.
	private val answeredSameNetwork = AtomicBoolean(false)

	// The offer or the answer couldn't be sent.
	private val signalFailure = AtomicBoolean(false)

	// The peer's answer to this side's offer came.
	internal val answered = AtomicBoolean(false)

	// The offer goes again at most once.
	private val resent = AtomicBoolean(false)
	// Read-only views of the flags, for whoever holds the attempt after open returns.
	val noPath: Boolean get() = failedConnection.get()
	val byHand: Boolean get() = refusedByHand.get()
	val awayFromHome: Boolean get() = refusedAway.get()
	val crossed: Boolean get() = refusedCrossed.get()
	val sameNetworkOnly: Boolean get() = answeredSameNetwork.get()
	val signalFailed: Boolean get() = signalFailure.get()

	// The peer's bye reason, kept only when Refusal.of recognizes it.
	@Volatile
	var refusal: String? = null
		private set

	// The timer that closes the connection if no path comes back within RECOVER_WITHIN; non-null
	// means recovery is under way, and mended and awaitBye clear it.
	@Volatile
	internal var recovering: Job? = null

	// This side made the offer: it is the one that restarts ICE when the path is lost.
	@Volatile
	private var offerer = false

	// When this side last answered a restart: candidates gathered soon after go
	// through the inbox rather than straight over the Link.
	@Volatile
	private var restartAnswered: TimeSource.Monotonic.ValueTimeMark? = null

	// Gives up when the answer budget passes with no answer; the answer or end cancels it.
	@Volatile
	private var answerDeadline: Job? = null

	// Waits for the WakeWatch's woke and then sends the offer again through again.
	@Volatile
	private var resending: Job? = null

	// The path last seen went through the relay.
	@Volatile
	private var relayed = false

	// The route measured once the pair settled.
	@Volatile
	private var route: LinkRoute? = null

	// When the first ICE restart of the current outage was made.
	@Volatile
	private var restartedAt: TimeSource.Monotonic.ValueTimeMark? = null

	// Engine callbacks: they run outside the negotiate loop, so the state they share is in atomics
	// and volatile fields.
	private val events = object : RtcPeer.Events {
		// A local candidate passes two filters, then goes straight over the Link only while the
		// connection is up, no recovery runs and no restart was answered within RECOVER_WITHIN;
		// otherwise it goes through the inbox, where negotiate records it in batched so it can go
		// again with an offer or a regather.
		override fun candidate(candidate: String, mid: String?, line: Int?) {
			// While the LAN goes first, an address on a network made with the peer is held back.
			val address = IceCandidateLine.parse(candidate)?.address
			if (address != null && engine.lanFirst(to) && peer.isDirect(address)) {
				log("Link: WebRTC with $to: held back ${IceCandidateLine.describe(candidate)}, on the network made with it")
				return
			}
			// Candidate types the test leaves out are never sent.
			if (!candidates.keepsLocal(IceCandidateLine.parse(candidate)?.type)) {
				log("Link: WebRTC with $to: held back ${IceCandidateLine.describe(candidate)} ($candidates)")
				return
			}
			log("Link: WebRTC with $to: local candidate ${IceCandidateLine.describe(candidate)}")
			IceCandidateLine.parse(candidate)?.let { lan?.local(it) }
			val batchable = Signal.Candidates.Entry(candidate, mid, line)
			// If sendCandidates reports false, the candidate falls back to the inbox as well.
			if (ready.isCompleted && recovering == null && !answeredRestartLately() &&
				connection.sendCandidates(listOf(batchable))
			) {
				log("Link: WebRTC with $to: sent it over the Link")
				return
			}
			// This fails only after end closed the inbox, and the candidate is then dropped.
			inbox.trySend(Step.Local(batchable))
		}

		override fun opened(channel: RtcChannel) {
			if (toOpen.addAndGet(-1) == 0) {
				timings.reached(to.value, ConnectTimings.Stage.Ice)
				ready.complete(true)
				// The first path is reported here, because pathChanged is ignored before ready
				// completes.
				connection.pathChanged()
			}
		}

		override fun pathChanged() {
			if (ready.isCompleted && !over.get()) connection.pathChanged()
		}

		override fun received(
			channel: RtcChannel,
			message: ByteArray,
		) {
			when (channel) {
				RtcChannel.Reliable -> connection.received(message)
				RtcChannel.Video -> connection.receivedVideo(message)
			}

		}

		override fun drained(channel: RtcChannel) {
			when (channel) {
				RtcChannel.Reliable -> connection.drained()
				RtcChannel.Video -> connection.videoDrained()
			}
		}

		// A lost path starts recovery; a path that is back only counts when recovery was under
		// way, because mended returns otherwise.
		override fun interrupted(lost: Boolean) {
			// A connection that has not come up yet is handled by closed().
			if (!ready.isCompleted || over.get() || awaitingBye != null) return
			if (lost) recover() else mended()
		}

		// Before the connect came up, the close is traced and reported, and then falls through to
		// end.
		override fun closed(reason: String, failed: Boolean) {
			if (!over.get() && !ready.isCompleted) {
				if (failed) {
					failedConnection.set(true)
					// The peer stops its own try too.
					enqueue(Signal.Bye(session, "no path"))
				}
				LinkTracing.trace.attempt(session, if (failed) "no_path" else "closed_early", to)
				didNotComeUp(
					"the connection closed before it came up: $reason",
					ConnectEnd.Failed(if (failed) "no_path" else "closed_early"),
				)
			}
			// A connection that was up and closed without failing waits for the peer's bye.
			if (!over.get() && ready.isCompleted && !failed && !connection.isClosed()) {
				awaitBye()
				return
			}
			end()
		}
	}

	// The events above read peer only when a callback runs, by which time this property is set.
	private val peer: RtcPeer = engine.peer(servers, events)
	// Candidate batches the connection hands to send are passed to signal, so negotiate adds them
	// as the peer's candidates.
	val connection = RtcLinkConnection(
		peer,
		"webrtc $to",
		scope,
		onRemoteCandidates = { batch -> signal(Signal.Candidates(session, batch)) },
		peerHex = to.value,
	)

	// The connection closed after it was up: the attempt waits a moment for the
	// peer's bye before it ends.
	@Volatile
	private var awaitingBye: Job? = null

	// How many local candidates had been gathered at the last restart: those
	// after it go again on a regather.
	private var gatheredAtRestart = 0

	// Only an outage that made a restart is reported; clearing restartedAt makes any second call
	// do nothing.
	private fun restartEnded(ok: Boolean) {
		val began = restartedAt ?: return
		restartedAt = null
		LinkHealthHooks.iceRestart(ok, began.elapsedNow().inWholeMilliseconds, route, LinkHealthHooks.peer(to.value))
	}

	// The path was lost: the offerer restarts ICE, the other side waits for that
	// restart, and without a path back within RECOVER_WITHIN the connection closes.
	private fun recover() {
		// One recovery at a time: another loss while recovering keeps the first timer.
		if (recovering != null) return
		LinkTracing.trace.attempt(session, "path_lost", to)
		log("Link: WebRTC with $to lost its path: ${if (offerer) "restarting ICE" else "waiting for its restart"}, up to ${RECOVER_WITHIN.inWholeSeconds} s")
		recovering = scope.launch {
			delay(RECOVER_WITHIN)
			closeLost("no path came back within ${RECOVER_WITHIN.inWholeSeconds} s")
		}
		connection.pathLost()
		signaling.readQuickly(RECOVER_WITHIN)
		// Only the offerer restarts ICE; the answering side waits for the peer's Signal.Restart.
		if (offerer) inbox.trySend(Step.Restart)
	}

	// Any recovery timer is cancelled first so closeLost can't fire while waiting; end runs after
	// BYE_WITHIN unless the bye's own end comes first and cancels this timer.
	private fun awaitBye() {
		if (awaitingBye != null) return
		recovering?.cancel()
		recovering = null
		connection.peerClosed()
		awaitingBye = scope.launch {
			delay(BYE_WITHIN)
			end()
		}
	}

	val awaitsBye: Boolean get() = awaitingBye != null

	// The recovery timer is cancelled before the restart is reported as ok.
	private fun mended() {
		val was = recovering ?: return
		recovering = null
		was.cancel()
		restartEnded(true)
		LinkTracing.trace.attempt(session, "path_mended", to)
		log("Link: WebRTC with $to has its path again")
		connection.pathMended()
	}

	// The bye is queued before the connection closes, and the relay is told only when the last
	// path seen went through it.
	internal fun closeLost(why: String) {
		if (over.get()) return
		LinkTracing.trace.attempt(session, "path_not_mended", to)
		restartEnded(false)
		log("Link: WebRTC with $to: $why: closing, to connect afresh")
		enqueue(Signal.Bye(session, why))
		if (relayed) relay.relayLost(servers)
		connection.close()
	}

	// True for RECOVER_WITHIN after this side answered a peer's restart.
	private fun answeredRestartLately(): Boolean =
		restartAnswered?.let { it.elapsedNow() < RECOVER_WITHIN } ?: false

	// A restart signal is sent in order with the rest; one that wasn't sent goes
	// once more, and the candidates gathered since the restart follow it.
	private fun sendForRestart(signal: Signal) {
		val what = signal::class.simpleName
		val began = TimeSource.Monotonic.markNow()
		var result = CompletableDeferred<Sent>()
		// A closed outbox means end ran, so nothing goes.
		if (outbox.trySend(Outgoing.Signalled(signal, result)).isFailure) return
		scope.launch {
			var sent = result.await()
			if (sent !is Sent.Ok && !over.get()) {
				result = CompletableDeferred()
				if (outbox.trySend(Outgoing.Signalled(signal, result)).isFailure) return@launch
				sent = result.await()
				if (sent is Sent.Ok) inbox.trySend(Step.Regather)
			}
			if (sent is Sent.Ok) {
				log("Link: WebRTC with $to: the $what went out in ${began.elapsedNow().inWholeMilliseconds} ms")
			} else {
				notSent(signal, sent)
			}
		}
	}

	// Signals from the peer are handled in negotiate in arrival order; after end closes the inbox
	// they are dropped.
	fun signal(signal: Signal) {
		inbox.trySend(Step.Remote(signal))
	}

	// The peer woke after the offer was written: the offer goes again, at most once.
	fun again(): Boolean {
		if (!over.get() && !answered.get() && resent.compareAndSet(false, true)) {
			return inbox.trySend(Step.Again).isSuccess
		}
		return false
	}

	// Opens the channels: with no offer this side makes one, with one it answers it.
	suspend fun open(
		wait: Duration,
		offer: Signal.Offer? = null,
		byUser: Boolean = false,
		sameNetwork: Boolean = false,
		answerWithin: Duration? = null,
		woken: WakeWatch? = null,
	): RtcLinkConnection? {
		// Returns the connection once every channel opened in time, or null; a cancellation from
		// outside gives up and is rethrown.
		val start = TimeSource.Monotonic.markNow()
		offerer = offer == null
		timings.session(to.value, session)
		LinkTracing.trace.attempt(session, if (offer == null) "offer" else "answer", to, mapOf("by_user" to ((byUser || offer?.byUser == true).toString())))
		// sendAndWait in negotiate returns only once sendInOrder has completed its result, so the
		// sender must run.
		val sender = scope.launch { sendInOrder() }
		if (woken != null) {
			resending = scope.launch {
				woken.receipt.await()
				again()
			}
		}
		val worker =
			scope.launch {
				try {
					negotiate(offer, byUser, sameNetwork, answerWithin, woken)
				} catch (e: CancellationException) {
					throw e
				} catch (e: Exception) {
					// An exception fails the attempt and is traced.
					LinkTracing.trace.failed("link.rtc", e, session)
					giveUp(
						"WebRTC failed: ${e.message}",
						ConnectEnd.Failed("error"),
					)
				}
			}

		val up =
			try {
				// A woken peer gets a grace for the offer to be written first.
				if (woken == null) {
					// A false from end makes up false at once, without waiting out the timeout.
					withTimeoutOrNull(wait) { ready.await() } == true
				} else {
					// The inner wait starts once the offer is written or ready completed: with wait 10 s and the
					// offer written after 2 s, the channels have until 12 s, unless the outer
					// limit of wait plus WAKE_GRACE cuts it earlier. With no offered deferred, the
					// inner wait starts at once.
					withTimeoutOrNull(wait + WAKE_GRACE) {
						val offered = woken.offered
						if (offered != null) {
							select<Unit> {
								offered.onAwait {}
								ready.onAwait {}
							}
						}
						withTimeoutOrNull(wait) { ready.await() }
					} == true
				}
			} catch (e: CancellationException) {
				// The try was cancelled from the outside: the attempt is over.
				giveUp(
					"this side stopped trying",
					null,
				)
				worker.cancel()
				throw e
			}
		return if (up) {
			LinkTracing.trace.attempt(
				session,
				"up",
				to,
				mapOf("ms" to start.elapsedNow().inWholeMilliseconds.toString()),
			)
			// The pair settles a beat after the channels open: the path is measured then.
			scope.launch {
				delay(PAIR_SETTLES)
				connection.pathStats()?.let {
					relayed = it.route == LinkRoute.Relayed
					route = it.route
					val t = LinkTracing.trace
					t.attempt(
						session, "path", to,
						mapOf(
							"route" to it.route.name,
							"network" to it.network.name,
							"family" to it.family.name,
							"local" to (it.localType ?: "unknown"),
							"remote" to (it.remoteType ?: "unknown"),
						),
					)
					log("Link: WebRTC with $to up: ${it.describe()}")
				}
			}
			// Relay revocation is watched only when a relay server is in the list.
			if (servers.any { it.isRelay }) scope.launch { watchRelay() }
			connection
		} else {
			// signalFailed already reported the failure and ended the attempt.
			if (signalFailure.get()) {
				// The attempt already ended when the signal couldn't be sent.
				LinkTracing.trace.attempt(
					session,
					"signal_failed",
					to,
					mapOf("ms" to start.elapsedNow().inWholeMilliseconds.toString()),
				)
			} else {
				LinkTracing.trace.attempt(
					session,
					"timed_out",
					to,
					mapOf("ms" to start.elapsedNow().inWholeMilliseconds.toString()),
				)
				// giveUp queues the bye and ends the attempt; the worker is then cancelled so
				// negotiate stops.
				giveUp(
					"not up within $wait",
					ConnectEnd.TimedOut(),
				)
			}
			worker.cancel()
			null
		}
	}

	// The offer or answer goes first through sendAndWait, and a failed send ends the try through
	// signalFailed; the loop then consumes the inbox until end closes it or a bye breaks it.
	private suspend fun negotiate(
		chosenOffer: Signal.Offer?,
		byUser: Boolean,
		conversation: Boolean,
		answerBudget: Duration?,
		woken: WakeWatch?,
	) {
		// Local flag, apart from the field of the same name: when answering it is true from the
		// start, so remote candidates are added at once; as offerer they wait in queued until the
		// answer's SDP is accepted, since WebRTC needs the remote description before candidates.
		var answered = chosenOffer != null
		val queued = mutableListOf<Signal.Candidates.Entry>()
		// The offer this side wrote: it goes again when the peer wakes after it.
		var sentOffer: Signal.Offer? = null
		// Restart offers sent, and how many the peer answered: only the answer to
		// the last one is accepted.
		var restarts = 0
		var restartsAnswered = 0
		// Local candidates gathered in this try: they go again with a resent offer,
		// and those since the last restart with a regather.
		val batched = mutableListOf<Signal.Candidates.Entry>()

		if (chosenOffer != null) {
			val answer = peer.answer(chosenOffer.sdp) ?: throw LinkException("no answer was made")
			// The answer tells the peer when the connect stays on the same network.
			val sent =
				sendAndWait(
					Signal.Answer(
						session, answer,
						if (conversation) true else null,
					),
				)
			if (sent is Sent.Ok) {
				timings.reached(to.value, ConnectTimings.Stage.Signalling)
			} else {
				signalFailed(sent, "answer")
				return
			}
		} else {
			val sdp = peer.offer() ?: throw LinkException("no offer was made")
			// A false byUser is sent as null.
			val made = Signal.Offer(session, sdp, if (byUser) true else null)
			val sent = sendAndWait(made)
			if (sent is Sent.Ok) {
				sentOffer = made
				// offered completes only after the offer was delivered, which starts the inner
				// wait in open.
				woken?.offered?.complete(Unit)
				stage(ConnectStage.Offer)
				// Without the peer's answer in time the try ends.
				if (answerBudget != null) {
					answerDeadline = scope.launch {
						delay(answerBudget)
						// The field, not the local answered that shadows it in negotiate.
						if (!this@RtcAttempt.answered.get()) {
							giveUp("no answer within $answerBudget", ConnectEnd.TimedOut())
						}
					}
				}
			} else {
				signalFailed(sent, "offer")
				return
			}
		}

		// The loop ends when end closes the inbox or a bye breaks it.
		loop@ for (step in inbox) {
			when (step) {
				is Step.Local -> {
					batched.add(step.candidate)
					// Recorded for later resends, and queued for batching by sendInOrder.
					outbox.trySend(Outgoing.Gathered(step.candidate))
				}
				is Step.Restart -> {
					// Only while this side is recovering a lost path.
					if (over.get() || recovering == null) continue
					// Marks only the first restart of an outage; restartEnded clears it.
					if (restartedAt == null) restartedAt = TimeSource.Monotonic.markNow()
					// A failed restart closes the lost connection, and the step then sends
					// nothing.
					val offer = try {
						peer.restart()
					} catch (e: CancellationException) {
						throw e
					} catch (e: Exception) {
						closeLost("ICE couldn't be restarted (${e.message})")
						null
					} ?: continue
					restarts++
					gatheredAtRestart = batched.size
					LinkTracing.trace.attempt(session, "restart", to)
					sendForRestart(Signal.Restart(session, offer))
				}
				Step.Regather -> {
					// The candidates gathered since the last restart go again, split
					// into batches that fit a signal.
					val since = batched.drop(gatheredAtRestart)
					if (!over.get() && since.isNotEmpty()) {
						log("Link: WebRTC with $to: the ${since.size} candidates gathered since the restart go again")
						// Candidates too long for a signal are dropped, with a log line.
						CandidateBatches.split(
							session, since,
						) { log("Link: WebRTC with $to: a candidate too long for a signal was left out") }
							.forEach(::enqueue)
					}
				}
				Step.Again -> {
					// The peer woke after the offer was written and may have missed it.
					val again = sentOffer
					if (again != null && !this.answered.get() && !over.get()) {
						log("Link: WebRTC with $to: the peer woke after the offer was written: the offer and ${batched.size} candidates go again")
						LinkTracing.trace.attempt(session, "offer_again", to)
						enqueue(again)
						CandidateBatches.split(
							session,
							batched.toList(),
						) { log("Link: WebRTC with $to: a candidate too long for a signal was left out") }
							.forEach(::enqueue)
					}
				}
				is Step.Remote -> when (val signal = step.signal) {
					is Signal.Answer -> {
						// Only the offerer takes an answer, and only the first one.
						if (chosenOffer == null && !answered) {
							this.answered.set(true)
							answered = true
							woken?.answered?.complete(Unit)
							answerDeadline?.cancel()
							if (signal.sameNetwork == true) answeredSameNetwork.set(true)
							timings.reached(to.value, ConnectTimings.Stage.Signalling)
							peer.accept(signal.sdp)
							// Remote candidates held back are added in arrival order, after the
							// SDP was accepted.
							queued.forEach(::add)
							queued.clear()
							stage(if (local) ConnectStage.Lan else ConnectStage.Ice)
							// The stage moves on while no pair has come up.
							scope.launch {
								delay(LOCAL_PAIR_WITHIN)
								if (ready.isCompleted) return@launch
								stage(ConnectStage.Nat)
								delay(DIRECT_PAIR_WITHIN)
								if (!ready.isCompleted && offersRelay) {
									stage(ConnectStage.Relay)
								}
							}
						}
					}
					is Signal.Candidates -> {
						// Remote candidate types the test leaves out are never added.
						for (entry in signal.candidates) {
							if (candidates.keepsRemote(IceCandidateLine.parse(entry.candidate)?.type)) {
								log("Link: WebRTC with $to: remote candidate ${IceCandidateLine.describe(entry.candidate)}")
								IceCandidateLine.parse(entry.candidate)?.let { lan?.remote(to, it) }
								if (answered) add(entry) else queued.add(entry)
							} else {
								log("Link: WebRTC with $to: left out remote ${IceCandidateLine.describe(entry.candidate)} ($candidates)")
							}
						}
					}
					is Signal.Bye -> {
						// Any bye sets the flags its reason maps to, counts as a failed connect if
						// the channels were not up, then ends the attempt and leaves the loop.
						if (signal.reason == "connect by hand") refusedByHand.set(true)
						if (signal.reason == "away from home") refusedAway.set(true)
						if (signal.reason == "crossed") refusedCrossed.set(true)
						if (Refusal.of(signal.reason) != null) refusal = signal.reason
						if (!ready.isCompleted) {
							if (signal.reason == "no path") failedConnection.set(true)
							didNotComeUp("the other side gave up: ${signal.reason ?: "no reason given"}", byeEnd(signal.reason))
						} else {
							// After the connect came up a bye closes it.
							if (signal.reason != null) connection.peerRefused = signal.reason
							log("Link: WebRTC with $to: the other side closed it: ${signal.reason ?: "no reason given"}")
						}
						end()
						break@loop
					}
					is Signal.Call -> {
					}
					is Signal.Restart -> {
						// The peer restarted ICE: answer its offer and send the answer.
						if (chosenOffer != null && ready.isCompleted && !over.get() && awaitingBye == null) {
							log("Link: WebRTC with $to: its ICE restart came: answering it")
							LinkTracing.trace.attempt(session, "restart_answered", to)
							// Candidates gathered in the next RECOVER_WITHIN go through the inbox,
							// so they follow the Restarted signal in order.
							restartAnswered = TimeSource.Monotonic.markNow()
							gatheredAtRestart = batched.size
							sendForRestart(
								Signal.Restarted(
									session,
									peer.answer(signal.sdp) ?: throw LinkException("no answer was made"),
								),
							)
						}
					}
					is Signal.Restarted -> {
						// Only the answer to the last restart offer is accepted: with two offers
						// sent, the first Restarted makes 1 of 2 and is ignored, and the second
						// makes 2 of 2 and is accepted.
						if (chosenOffer == null && restarts > 0 && ++restartsAnswered == restarts) {
							log("Link: WebRTC with $to: its answer to the ICE restart came")
							peer.accept(signal.sdp)
						}
					}
					else -> {}
				}
			}
		}
	}

	// While the path may go through a relay: a relay whose sessions were ended
	// closes the connection, so it connects afresh.
	private suspend fun watchRelay() {
		// Polls every RELAY_CHECK; each poll also updates relayed, which closeLost reads.
		while (!over.get()) {
			delay(RELAY_CHECK)
			if (over.get()) return
			val rt = connection.pathStats()
			relayed = rt?.route == LinkRoute.Relayed
			if (relayed && relay.revoked(servers)) {
				LinkTracing.trace.attempt(session, "relay_ended", to)
				log("Link: the relay's sessions were ended (a deploy): closing WebRTC with $to, to connect afresh")
				connection.close()
				return
			}
		}
	}

	// Nobody waits for this send; sendInOrder logs a failure, and after end the trySend fails
	// without a trace.
	private fun enqueue(signal: Signal) {
		outbox.trySend(Outgoing.Signalled(signal))
	}

	private suspend fun sendAndWait(signal: Signal): Sent {
		val result = CompletableDeferred<Sent>()
		// Closed outbox: the attempt is over.
		if (outbox.trySend(Outgoing.Signalled(signal, result)).isFailure) return Sent.Failed("the attempt was over")
		return result.await()
	}

	// Sends what the outbox holds one at a time, in order; local candidates that
	// arrive together go as one batch.
	private suspend fun sendInOrder() {
		// Candidates of a batch that wasn't sent: they go with the next one.
		var carried = listOf<Signal.Candidates.Entry>()
		// The first batch takes only what is already waiting; later ones wait a
		// moment for more.
		var warming = true
		var first: Outgoing? = null
		while (true) {
			// first holds the item that ended a candidate batch, so it goes next and the order
			// stays.
			val head = first ?: outbox.receiveCatching().getOrNull() ?: return
			first = null
			when (head) {
				is Outgoing.Signalled -> {
					// Cancelled while sending: whoever waits for the result hears that.
					val sent = try {
						deliver(head.signal)
					} catch (e: CancellationException) {
						head.result?.complete(Sent.Failed("cancelled"))
						throw e
					}
					head.result?.complete(sent)
					// Nobody waits for this one: a failure is only logged.
					if (head.result == null && sent !is Sent.Ok) notSent(head.signal, sent)
				}
				is Outgoing.Gathered -> {
					val batch = carried.toMutableList()
					carried = emptyList()
					batch.add(head.candidate)
					var follow: Outgoing? = null
					// The first batch uses tryReceive and stops at the first empty read, so the
					// infinite timeout never applies; later batches wait up to CANDIDATE_BATCH for
					// more, and a closed outbox also ends the batch.
					withTimeoutOrNull(if (warming) Duration.INFINITE else CANDIDATE_BATCH) {
						while (true) {
							val next = if (warming) outbox.tryReceive().getOrNull() else outbox.receiveCatching().getOrNull()
							when (next) {
								null -> break
								is Outgoing.Gathered -> batch.add(next.candidate)
								else -> {
									follow = next
									break
								}
							}
						}
					}
					warming = false
					// Batches are split to fit a signal; the candidates of one that
					// wasn't sent are carried into the next.
					for (sub in CandidateBatches.split(
							session,
							batch,
						) { log("Link: WebRTC with $to: a candidate too long for a signal was left out") }) {
						val sent = deliver(sub)
						if (sent !is Sent.Ok) {
							// The failed candidates go ahead of the next batch's.
							carried = carried + sub.candidates
							notSent(sub, sent)
						}
					}
					first = follow
				}
			}
		}
	}

	// A send that throws comes back as Sent.Failed.
	private suspend fun deliver(signal: Signal): Sent =
		try {
			signaling.send(to, signal)
		} catch (e: CancellationException) {
			throw e
		} catch (e: Exception) {
			// The message, else the exception's class name, becomes the reason.
			Sent.Failed(e.message ?: e::class.simpleName ?: "failed")
		}

	// A signal that wasn't sent does not end the try: it is logged and traced.
	private fun notSent(
		signal: Signal,
		sent: Sent,
	) {
		// A result that is not Sent.Failed is shown as "not allowed".
		log("Link: WebRTC with $to: a ${signal::class.simpleName} wasn't sent (${(sent as? Sent.Failed)?.why ?: "not allowed"}): the try goes on")
		LinkTracing.trace.attempt(session, "signal_not_sent", to)
	}

	// The flag makes open trace signal_failed rather than a timeout; ending at once makes open's
	// wait return false.
	private fun signalFailed(sent: Sent, what: String) {
		if (over.get()) return
		signalFailure.set(true)
		didNotComeUp("the $what couldn't be sent${(sent as? Sent.Failed)?.why?.let { ": $it" } ?: ""}", ConnectEnd.Failed("signal_failed"))
		end()
	}

	private fun add(candidate: Signal.Candidates.Entry) {
		peer.addCandidate(candidate.candidate, candidate.mid, candidate.line)
	}

	// Whether the path is on the same network: the route is polled until it is
	// local or the pair had time to settle; an unknown route then counts as local.
	suspend fun onSameNetwork(): Boolean {
		var elapsed = Duration.ZERO
		while (!over.get() && awaitingBye == null) {
			val route = connection.pathStats()?.route ?: LinkRoute.Unknown
			if (RoutePriority.isLocal(route)) return checked(route, true)
			if (elapsed >= PAIR_SETTLES) return checked(route, route == LinkRoute.Unknown)
			delay(ROUTE_POLL)
			elapsed += ROUTE_POLL
		}
		return false
	}

	// The route check goes into the timings, whichever way it went.
	private fun checked(route: LinkRoute, answer: Boolean): Boolean {
		timings.reached(to.value, ConnectTimings.Stage.RouteCheck)
		timings.route(to.value, route.name)
		return answer
	}

	// Ends the attempt, telling the peer why unless it is already over.
	fun refuse(reason: String) {
		if (!over.get()) enqueue(Signal.Bye(session, reason))
		end()
	}

	// timings.failed may return null, and then nothing is logged, traced or reported.
	private fun didNotComeUp(
		reason: String,
		end: ConnectEnd?,
	) {
		failed(reason)
		timings.failed(to.value, to.toString(), reason)?.let {
			log(it.line)
			it.session?.let { s -> LinkTracing.trace.attempt(s, "connect_failed", to, it.attributes) }
			LinkHealthHooks.connectEnded(it, end, LinkHealthHooks.peer(to.value))
		}
	}

	// A crossed bye ends with no ConnectEnd; any other unrecognized reason counts as the peer
	// giving up.
	private fun byeEnd(reason: String?): ConnectEnd? = when (reason) {
		"crossed" -> null
		"no path" -> ConnectEnd.Failed("no_path")
		"connect by hand" -> ConnectEnd.Failed("by_hand")
		"away from home" -> ConnectEnd.Failed("away_from_home")
		else -> {
			if (Refusal.of(reason) != null) ConnectEnd.Failed("refused") else ConnectEnd.Failed("peer_gave_up")
		}
	}

	// This side gives up: the peer is told why.
	internal fun giveUp(
		reason: String,
		end: ConnectEnd?,
	) {
		if (!over.get()) {
			LinkTracing.trace.attempt(session, "gave_up", to)
			didNotComeUp(reason, end)
			enqueue(Signal.Bye(session, reason))
		}
		end()
	}

	// compareAndSet lets only the first call through; ready goes false first so open stops
	// waiting. Closing the channels ends negotiate's loop, and sendInOrder returns once the outbox
	// is empty; a bye queued just before still goes, since a closed channel still yields what it
	// holds.
	private fun end() {
		if (!over.compareAndSet(false, true)) return
		ready.complete(false)
		inbox.close()
		outbox.close()
		answerDeadline?.cancel()
		resending?.cancel()
		recovering?.cancel()
		awaitingBye?.cancel()
		connection.peerClosed()
		connection.peerRefusalSettled()
		peer.close()
		ended()
	}
}
