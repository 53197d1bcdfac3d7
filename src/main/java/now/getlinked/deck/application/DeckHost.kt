/*
 * Serves deck requests that reach this Mac over the link channel. A run request is checked by
 * permit and then executed on the coroutine scope. Its result goes back to the requester, and a
 * toggle's new state is sent to every connected device whose deck holds that action. A stats watch
 * records the device's page in watchers and starts one shared sampler loop, which ends once
 * watchers is empty. Session callbacks push toggle states when a session opens or freshly moves,
 * and drop the watch when it closes. All these paths share the states and watchers maps.
 */
package now.getlinked.deck.application

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckLibrary
import now.getlinked.deck.domain.DeckMessage
import now.getlinked.deck.domain.DeckMessages
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.ports.DeckEntitlement
import now.getlinked.deck.ports.DeckRunResult
import now.getlinked.deck.ports.DeckRunner
import now.getlinked.deck.ports.MacStatsSource
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * DeckHost answers for this Mac: it runs the actions a deck button
 * presses, reports a toggle's state, and samples the stats the deck
 * watches. Every request is checked against the library and the
 * entitlement before it runs.
 */
class DeckHost(
    private val link: LinkChannel,
    private val library: StateFlow<DeckLibrary?>,
    private val runner: DeckRunner,
    private val stats: MacStatsSource,
    private val entitlement: DeckEntitlement,
    private val scope: CoroutineScope,
    private val sampleEveryMs: Long = SAMPLE_EVERY_MS,
    private val log: (String) -> Unit = {},
) {

    /** What each toggle was last seen to do, keyed by action id. */
    private val states = mutableMapOf<String, Boolean>()

    /** The decks currently showing stats, and the page each shows. */
    private val watchers = mutableMapOf<Fingerprint, Int>()

    // The one sampling loop shared by every watcher. When it is null or inactive, no loop is
    // running and watch starts a new one.
    private var sampler: Job? = null

    // These are registered at construction, so handlers are live as soon as the host exists, and
    // close cancels them. Incoming Stats, State and Result messages are ignored because they are
    // the kinds this host sends out.
    private val registrations = listOf(
        link.handle(DeckMessages) { peer, message ->
            when (message) {
                is DeckMessage.Run -> run(peer, message)
                is DeckMessage.WatchStats -> watch(peer, message)
                is DeckMessage.Stats,
                is DeckMessage.State,
                is DeckMessage.Result -> Unit
            }
        },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                tellStates(peer)
            }

            override fun closed(peer: LinkPeer) {
                unwatch(peer.fingerprint)
            }

            override fun moved(peer: LinkPeer, move: SessionMove) {
                // Only a fresh move resends toggle states. Any other move leaves the peer as it
                // was.
                if (move.fresh) tellStates(peer)
            }
        }),
    )

    /** Who is being sampled right now. */
    val watching: Set<Fingerprint> get() = watchers.keys.toSet()

    // Registrations are cancelled first so no new requests arrive. Runs already launched on the
    // scope are not cancelled here.
    fun close() {
        registrations.forEach(LinkRegistration::cancel)
        watchers.clear()
        sampler?.cancel()
        sampler = null
    }

    // -- running ----------------------------------------------------

    private fun run(peer: LinkPeer, request: DeckMessage.Run) {
        // Either the action is set and the denial is null, or the action is null and the denial
        // holds the reason sent back as the Result error.
        val (action, denial) = permit(peer, request.action)

        if (action == null) {
            log("deck: refused ${request.action} from ${peer.fingerprint}: $denial")
            link.send(peer.fingerprint, DeckMessages,
                DeckMessage.Result(request.action, false, error = denial),
            )
            return
        }

        scope.launch {
            // A toggle runs the side opposite to the one it is on now.
            val kind = action.kind
            // For non-toggles this is null. For a toggle, the runner's live reading comes first,
            // then the remembered state, then off. For example, if isOn returns null and states
            // holds true, then before is true and kind.off runs.
            val before = (kind as? ActionKind.Toggle)?.let { runner.isOn(action) ?: states[action.id] ?: false }
            val ran = when {
                kind !is ActionKind.Toggle -> kind
                // This branch is reached only for toggles, so before is non-null here.
                before!! -> kind.off
                else -> kind.on
            }

            val result = try {
                runner.run(action, ran)
            } catch (failure: CancellationException) {
                // Rethrowing keeps coroutine cancellation working. Any other exception becomes a
                // failed result that is still reported to the requester.
                throw failure
            } catch (failure: Exception) {
                DeckRunResult(false, "failed", failure.message)
            }

            // The Result goes only to the requester. A failure with no error text is reported as
            // "failed".
            link.send(peer.fingerprint, DeckMessages,
                DeckMessage.Result(
                    action = action.id, ok = result.ok,
                    error = if (result.ok) null else result.error ?: "failed",
                    detail = result.detail,
                ),
            )

            if (kind is ActionKind.Toggle && result.ok) {
                // Ask the runner for the new state; otherwise assume it flipped.
                val after = runner.isOn(action) ?: (before != true)
                // The remembered value is the fallback that run and tellStates use when isOn
                // returns null. For example, if before was false and isOn is null, after becomes
                // true.
                states[action.id] = after
                // Every connected device whose deck holds this action gets the new state,
                // including the requester.
                devicesHolding(action.id).forEach { device ->
                    link.send(device, DeckMessages, DeckMessage.State(action.id, after))
                }
            }
        }
    }

    // The checks run in order, so the first failing one gives the reason: the kind of peer, then
    // entitlement, a loaded library, a deck for the peer, the deck holding the id, and the id
    // still existing in the library.
    private fun permit(peer: LinkPeer, id: String): Pair<DeckAction?, String?> {
        // Macs and shared peers are never served from a deck.
        if (peer.isMac || peer.isShared) return null to "notOnDeck"
        if (!entitlement.allowed()) return null to "notIncluded"
        val lib = library.value ?: return null to "notOnDeck"
        val deck = lib.deckFor(peer.fingerprint) ?: return null to "notOnDeck"
        if (!deck.holds(id)) return null to "notOnDeck"
        // A deck can point at an action that is no longer in the library.
        val action = lib.actions[id]?.value ?: return null to "unknownAction"
        return action to null
    }

    private fun devicesHolding(action: String): List<Fingerprint> {
        val lib = library.value ?: return emptyList()
        // Only peers connected right now are told. A device that connects later learns the state
        // through tellStates.
        return link.connected.value
            .filter { lib.deckFor(it.fingerprint)?.holds(action) == true }
            .map { it.fingerprint }
    }

    // -- stats and state -------------------------------------------

    /**
     * Tell a phone the state of its toggles when its session opens or
     * freshly moves.
     */
    private fun tellStates(peer: LinkPeer) {
        if (peer.isMac || peer.isShared || !entitlement.allowed()) return
        val lib = library.value ?: return
        val deck = lib.deckFor(peer.fingerprint) ?: return
        deck.actionIds.forEach { id ->
            val action = lib.actions[id]?.value ?: return@forEach
            if (!action.isToggle) return@forEach
            // A toggle whose state neither the runner nor states knows is skipped, not reported as
            // off. In run, the same unknown state counts as off.
            val on = runner.isOn(action) ?: states[id] ?: return@forEach
            link.send(peer.fingerprint, DeckMessages, DeckMessage.State(id, on))
        }
    }

    private fun watch(peer: LinkPeer, request: DeckMessage.WatchStats) {
        // Macs and shared peers, and pages without Mac stats, are not sampled.
        if (!request.on || peer.isMac || peer.isShared || !entitlement.allowed() || statsWanted(peer.fingerprint, request.page).isEmpty()) {
            unwatch(peer.fingerprint)
            return
        }
        // This replaces any earlier page for the device, so each deck is sampled for one page at a
        // time.
        watchers[peer.fingerprint] = request.page
        // Only one sampler runs, however many devices watch.
        if (sampler?.isActive != true) {
            sampler = scope.launch { sample() }
        }
    }

    private fun statsWanted(device: Fingerprint, page: Int): Set<Stat> {
        // Only the stats on that page that come from the Mac.
        return library.value
            ?.deckFor(device)
            ?.statsOn(page)
            ?.filterTo(mutableSetOf()) { it.fromMac }
            ?: emptySet()
    }

    // This serves both stop requests and closed sessions. Removing a device that is absent does
    // nothing, and the sampler is cancelled once nobody is watching.
    private fun unwatch(peer: Fingerprint) {
        watchers.remove(peer)
        if (watchers.isEmpty()) {
            sampler?.cancel()
            sampler = null
        }
    }

    private suspend fun sample() {
        // The loop also ends by itself once watchers empties, for example after unwatch or a
        // lapsed entitlement.
        while (scope.isActive && watchers.isNotEmpty()) {
            if (!entitlement.allowed()) {
                // The grant lapsed while a page was open; stop sampling.
                watchers.clear()
                return
            }

            // This is recomputed on every pass, so library edits take effect. A device whose page
            // no longer has Mac stats is skipped but stays in watchers.
            val wanted = watchers.mapValues { (device, page) -> statsWanted(device, page) }
                .filterValues { it.isNotEmpty() }

            if (wanted.isNotEmpty()) {
                // One pass reads every shown stat, for every page any
                // deck has open.
                val read = try {
                    // A stat shown on two decks appears once in the union and is read once.
                    stats.sample(wanted.values.flatten().toSet()) ?: emptyMap()
                } catch (failure: CancellationException) {
                    throw failure
                } catch (failure: Exception) {
                    log("deck: stats failed: ${failure.message}")
                    // After a failed read, each watching device still gets a stats message for
                    // this pass, with no readings.
                    emptyMap()
                }

                // Each device is checked again, in case it stopped watching while the stats were
                // being read.
                wanted.keys.forEach { device ->
                    if (device !in watchers) return@forEach
                    link.send(device, DeckMessages,
                        DeckMessages.stats(read.filterKeys { it in wanted[device]!! }),
                    )
                }
            }

            // The delay comes after sending, so the first sample goes out as soon as watching
            // starts. Later samples follow every sampleEveryMs, which is 1000 ms by default.
            delay(sampleEveryMs)
        }
    }

    companion object {
        /** Default interval between stat samples. */
        const val SAMPLE_EVERY_MS = 1_000L
    }
}
