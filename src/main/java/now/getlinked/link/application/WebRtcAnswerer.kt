/*
 * Answers incoming WebRTC offers and routes the signals that follow them to the right session.
 * Each offer is first checked against sessions that are live, held or recently finished, so only
 * the first offer per session is acted on. It then either gets a relay-free answer at once, gets
 * an answer after fresh relay servers are fetched, or is turned away with a Bye. While relay
 * servers are being fetched, later signals are buffered in the held map and replayed once the
 * attempt exists. All shared state is immutable collections swapped in atomic references, and the
 * registration returned by start tears everything down.
 */
package now.getlinked.link.application

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.IceServer
import now.getlinked.link.domain.OfferReply
import now.getlinked.link.domain.Signal
import now.getlinked.link.ports.IceServers
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.LinkSignaling
import now.getlinked.link.ports.RtcEngine
import now.getlinked.link.ports.SignalHandler

/** How many finished channels are kept in memory. */
private const val FINISHED_KEPT = 64

/**
 * Answers WebRTC offers that arrive over [signaling]: each offer opens an [RtcAttempt].
 *
 * A peer this machine's relay is used with ([ownRelay]), or a relay-only run, is answered with
 * freshly fetched relay servers; anyone else is answered with the servers that are not relays.
 * Only the first offer per session is acted on: offers for a session already being answered,
 * held or recently finished are dropped. Signals for a session that is still waiting for its
 * relay servers are held and passed to the attempt once it exists.
 */
class WebRtcAnswerer(
    private val engine: RtcEngine,
    private val signaling: LinkSignaling,
    private val scope: CoroutineScope,
    private val servers: IceServers = IceServers.Fixed(),
    private val reach: Reachability = Reachability(),
    private val wait: Duration = WAIT,
    private val log: (String) -> Unit = {},
    /** What to answer an offer that no attempt and no held session has, given who sent it. */
    private val reply: (Fingerprint, Signal.Offer) -> OfferReply = { _, _ -> OfferReply.AnyRoute },
    /** Whether the answer to this dialing peer is given this machine's relay. */
    private val ownRelay: (Fingerprint) -> Boolean = { false },
    private val stages: ConnectStages = ConnectStages.NONE,
    /** The LAN sightings a same-network connection is checked against; null when there are none. */
    private val lan: LanSightings? = null,
    /** Which candidates this run tests; [CandidateTest.RelayOnly] answers with the relay. */
    private val candidates: () -> CandidateTest = { CandidateTest.All },
) {
    // Session id to live attempt. Entries are added in answer before the attempt opens and removed
    // by its onSettled callback or on stop.
    private val attempts = AtomicReference<Map<String, RtcAttempt>>(emptyMap())
    // Sessions waiting for fresh relay servers. Entries are added synchronously in answerFresh and
    // removed after the answer is made, or when the fetch is cancelled.
    private val held = AtomicReference<Map<String, Held>>(emptyMap())
    // The last 64 settled session ids, oldest first. This is a list, so each lookup scans it.
    private val finished = AtomicReference<List<String>>(emptyList())
    // Set once by the registration. It keeps a relay fetch that finishes after stop from opening
    // an attempt.
    private val stopped = AtomicBoolean(false)

    // accept is called from scope coroutines, only for connections that came up and were not
    // refused as away.
    fun start(accept: (Fingerprint, LinkConnection) -> Unit): LinkRegistration {
        val registration = signaling.receive(object : SignalHandler {
            override fun received(from: Fingerprint, signal: Signal) {
                if (signal !is Signal.Offer) {
                    // Anything else goes to the session's attempt, or is held for it.
                    pass(from, signal)
                    return
                }
                // A duplicate offer is dropped silently, with no Bye sent.
                if (attempts.get().containsKey(signal.session) ||
                    held.get().containsKey(signal.session) ||
                    signal.session in finished.get()
                ) return
                ConnectTimings.process.began(from.value)
                val test = candidates()
                // Answered with this machine's relay: a peer it is used with, or a relay-only run.
                val mine = ownRelay(from) || test == CandidateTest.RelayOnly
                // reply is only consulted for an offer whose session is not yet known here.
                val offered = reply(from, signal)
                // A relay-only run never answers as on the same network.
                val replied = if (test == CandidateTest.RelayOnly &&
                    offered == OfferReply.SameNetwork
                ) OfferReply.AnyRoute else offered
                // For example, a relay-only run whose reply is SameNetwork becomes AnyRoute, and
                // because mine is true the offer goes to answerFresh.
                when (replied) {
                    OfferReply.AnyRoute -> if (mine) answerFresh(from, signal, accept, test) else {
                        // Not a peer this machine's relay is used with: answered without relays.
                        answer(from, signal, accept, test, false, noRelay())
                    }
                    OfferReply.SameNetwork ->
                        answer(from, signal, accept, test, true)
                    // No session is recorded here, so a repeated offer with the same session is
                    // judged again.
                    OfferReply.ByHand -> {
                        log("Link: $from tried to connect by itself while Auto connect is off: told to wait for Connect")
                        scope.launch {
                            signaling.send(
                                from,
                                Signal.Bye(signal.session, "connect by hand"),
                            )
                        }
                    }
                    OfferReply.Crossed -> {
                        // This side's own offer to the peer is still going on: the peer is told
                        // so instead of being left to time out.
                        log("Link: $from offered while this side's own offer to it goes on: told so")
                        scope.launch {
                            signaling.send(from, Signal.Bye(signal.session, "crossed"))
                        }
                    }
                }
            }
        })
        // stopped is set first so pending fetches stop short of answering. Attempts are then
        // swapped out in one step and each connection is closed.
        return LinkRegistration {
            stopped.set(true)
            registration.cancel()
            held.set(emptyMap())
            attempts.getAndSet(emptyMap()).values.forEach { it.connection.close() }
        }
    }

    // Routing is by session, and the signal must also come from the session's peer. A live attempt
    // from a different peer swallows the signal, because the return is unconditional.
    private fun pass(from: Fingerprint, signal: Signal) {
        attempts.get()[signal.session]?.let { if (it.to == from) it.signal(signal); return }
        var kept = false
        // The lambda may rerun under contention, and kept reflects the run that won.
        held.updateAndGet { current ->
            val start = current[signal.session]
            kept = start != null && start.from == from
            if (start != null && kept) current + (signal.session to Held(start.from, start.signals + signal)) else current
        }
        if (kept) return
        // The held session may have turned into an attempt while this signal was passing.
        attempts.get()[signal.session]?.takeIf { it.to == from }?.let { it.signal(signal); return }
        // Any other unmatched signal is dropped without a log. Only the first six characters of
        // the session are logged.
        if (signal is Signal.Restart) log("Link: an ICE restart from $from for a session not here (${signal.session.take(6)}): ignored")
    }

    /** The ICE servers without the relays, for answers that don't hand out this machine's relay. */
    private fun noRelay(): List<IceServer> = servers.now().filterNot { it.isRelay }

    private fun answerFresh(
        from: Fingerprint,
        offer: Signal.Offer,
        accept: (Fingerprint, LinkConnection) -> Unit,
        test: CandidateTest,
    ) {
        // Hold the session synchronously, so signals arriving meanwhile are kept for it, then
        // fetch fresh relay servers and answer.
        held.updateAndGet { it + (offer.session to Held(from, emptyList())) }
        scope.launch {
            // On failure, the fallback list from servers.now() is not filtered, so it may still
            // contain relays.
            val configuration = try {
                servers.fresh()
            } catch (e: CancellationException) {
                // The held entry must not outlive a cancelled fetch.
                held.updateAndGet { it - offer.session }
                throw e
            } catch (e: Exception) {
                // No fresh relay: answer with the servers at hand.
                log("Link: no relay to answer $from with (${e.message})")
                servers.now()
            }
            // This stage is recorded whether the fresh fetch worked or the fallback was used.
            ConnectTimings.process.reached(from.value, ConnectTimings.Stage.RelayLogin)
            if (stopped.get()) return@launch
            // answer adds the attempt to attempts synchronously, before the held entry is taken
            // out below.
            answer(from, offer, accept, test, false, configuration)
            // Take the held entry out in one swap and pass its signals to the attempt.
            val start = held.getAndUpdate { it - offer.session }[offer.session] ?: return@launch
            // The attempt may already have settled and been removed, in which case the buffered
            // signals are dropped.
            val attempt = attempts.get()[offer.session] ?: return@launch
            start.signals.forEach(attempt::signal)
        }
    }

    // When own is not passed, the answer uses noRelay().
    private fun answer(
        from: Fingerprint,
        offer: Signal.Offer,
        accept: (Fingerprint, LinkConnection) -> Unit,
        test: CandidateTest,
        sameNetwork: Boolean,
        own: List<IceServer> = noRelay(),
    ) {
        // A same-network answer gets no relays.
        val ice = if (sameNetwork) own.filterNot { it.isRelay } else own
        val attempt = RtcAttempt(
            engine, ice, signaling, from, offer.session, scope,
            ended = {
                attempts.updateAndGet { it - offer.session }
                // Finished sessions are remembered, up to the last 64, so late offers for them
                // are dropped.
                finished.updateAndGet { (it + offer.session).takeLast(FINISHED_KEPT) }
            },
            failed = { log("Link: WebRTC with $from didn't come up: $it") },
            log = log,
            relay = servers,
            lan = lan,
            candidates = test,
        )
        // The attempt is registered before open runs, so signals arriving during open reach it.
        attempts.updateAndGet { it + (offer.session to attempt) }
        // Stage progress is reported only for peers given this machine's relay, but stages.done is
        // reported for every failed attempt.
        val asked = ownRelay(from)
        if (asked) stages.at(from, ConnectStage.Ice)
        scope.launch {
            val connection = attempt.open(wait, offer, sameNetwork = sameNetwork)
            if (connection != null && asked) stages.at(from, ConnectStage.Handshake)
            else if (connection == null) stages.done(from)
            // A connection answered as on the same network is checked for actually being on it.
            val check = if (connection == null || !sameNetwork) HomeCheck.NotAsked
                else HomeCheck.of(attempt.onSameNetwork(), onThisLan(from))
            if (check == HomeCheck.Away) {
                log("Link: WebRTC with $from came up away from this Mac's network: waiting for Connect")
                // A refused connection is neither accepted nor counted in reach.
                attempt.refuse("away from home")
            } else if (connection != null && check == HomeCheck.OnItsLanBehindAVpn) {
                log("Link: WebRTC with $from came up over the internet, but it shares this Mac's IPv6 network (a VPN on it?): kept")
                reach.reached(from)
                accept(from, connection)
            } else if (connection != null) {
                reach.reached(from)
                accept(from, connection)
            } else if (attempt.noPath) {
                reach.failed(from)
            }
        }
    }

    /** True only when the LAN sightings are sure that [peer] is on this LAN. */
    private fun onThisLan(peer: Fingerprint): Boolean = lan?.onThisLanSurely(peer) == true

    /** A session waiting for its attempt, and the signals [from] sent for it meanwhile. */
    private class Held(val from: Fingerprint, val signals: List<Signal>)
}
