/*
 * Keeps, for each peer and feature, whether a feature is blocked, waiting on a request to the
 * Phone, or clear, and changes that only in response to link messages and calls from screens.
 * Incoming STATE snapshots replace a peer's blocked set but keep the waiting and tried marks;
 * single refusals and answers change one entry. When a feature is no longer blocked, or a request
 * for it is approved, every listener registered for it is told. ask sends a request and starts a
 * timeout job that gives up unless a matching answer arrives first. background opens a quiet
 * window during which refusals do not set tried again. close cancels every job and link
 * registration.
 */
package now.getlinked.access.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import now.getlinked.access.domain.AccessAnswer
import now.getlinked.access.domain.AccessMessage
import now.getlinked.access.domain.AccessMessages
import now.getlinked.access.domain.AskFailure
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * Mac side of feature access: trusts a peer's STATE, asks the Phone for
 * approval, and resumes the screen that had hit its limit.
 *
 * Built with a [LinkChannel] plus a scope, so the timeout jobs run under
 * whatever owns the link.
 *
 * For each screen it exposes the per-feature lifecycle
 * ([FeatureAccessState]): it only moves on a peer's access messages and
 * its own actions, so the screen just renders what it finds.
 */
class MacFeatureAccess(
    private val link: LinkChannel,
    private val scope: CoroutineScope,
    private val timeout: Duration = 2.toDuration(DurationUnit.MINUTES),
    private val quietFor: Duration = 30.toDuration(DurationUnit.SECONDS),
) {
    /**
     * A missing peer key means no STATE or refusal has arrived for that peer yet, which is what
     * askOnceKnown waits on. A missing feature key means nothing blocks that feature. Only set and
     * stateArrived write entries, and closed removes the peer.
     */
    private val mutableStates = MutableStateFlow<Map<Fingerprint, Map<DeviceFeature, FeatureAccessState>>>(emptyMap())

    /** The approval state for every feature with something to act on, per peer. */
    val states: StateFlow<Map<Fingerprint, Map<DeviceFeature, FeatureAccessState>>> = mutableStates.asStateFlow()

    /**
     * Listeners are keyed by feature only, so each one hears about every peer and must check the
     * peer argument itself.
     */
    private val resumes = mutableMapOf<DeviceFeature, MutableList<Listener>>()
    /**
     * Holds at most one timeout job per peer and feature; ask replaces it, and an answer, cancel,
     * a STATE that clears the block, or a closed session removes it.
     */
    private val timers = mutableMapOf<Pair<Fingerprint, DeviceFeature>, Job>()

    /** (peer, feature) pairs the user has recently quit; each entry expires after [quietFor]. */
    private val quiet = mutableMapOf<Pair<Fingerprint, DeviceFeature>, Job>()
    /**
     * Ids come from one counter shared by all peers and features. Answers and timeouts compare
     * against the id stored in Waiting, so a stale reply is ignored.
     */
    private var nextId = 1

    /**
     * The handlers are registered during construction, so messages can arrive before any screen
     * registers. close cancels them.
     */
    private val registrations: List<LinkRegistration> =
        listOf(
            // Opening a channel to a peer does not say whether anything is blocked,
            // so this waits for each peer's own STATE and stays quiet until then.
            link.handle(AccessMessages) { peer, message -> onAccessMessage(peer, message) },
            link.observeSessions(
                object : SessionListener {
                    // Drops the peer's whole map, not just its blocked features, so a later
                    // askOnceKnown waits for a fresh STATE instead of reusing old data.
                    override fun closed(peer: LinkPeer) {
                        // A peer that has gone away must not show a feature we can no
                        // longer reach, nor keep waiting on an approval that will never come.
                        timers.keys
                            .filter { it.first == peer.fingerprint }
                            .forEach { timers.remove(it)?.cancel() }
                        quiet.keys
                            .filter { it.first == peer.fingerprint }
                            .forEach { quiet.remove(it)?.cancel() }
                        mutableStates.update { it - peer.fingerprint }
                    }

                    override fun moved(
                        peer: LinkPeer,
                        move: SessionMove,
                    ) {}
                },
            ),
        )

    /** A screen that is told about blocking must be told when blocking is lifted. */
    fun register(
        feature: DeviceFeature,
        listener: Listener,
    ): () -> Unit {
        // The same listener added twice is stored twice and gets every callback twice.
        resumes.getOrPut(feature) { mutableListOf() }.add(listener)
        // The returned function removes one occurrence of the listener and leaves the feature's
        // list in place, even if it is empty.
        return { resumes[feature]?.remove(listener) }
    }

    /** The current state of [feature] on [peer], or null if nothing blocks it. */
    fun stateOf(
        peer: Fingerprint,
        feature: DeviceFeature,
    ): FeatureAccessState? = mutableStates.value[peer]?.get(feature)

    /**
     * Used when a screen learns it could not start. Ends any quiet period and
     * marks a blocked feature as tried; returns its block, if any.
     */
    fun tried(
        peer: Fingerprint,
        feature: DeviceFeature,
    ): FeatureBlock? {
        // The quiet window ends even when nothing blocks the feature.
        quiet.remove(peer to feature)?.cancel()

        val state = stateOf(peer, feature) ?: return null
        // A Waiting entry is left unchanged, but its block is still returned.
        if (state is FeatureAccessState.Blocked) set(peer, feature, state.copy(tried = true))
        return state.block
    }

    /** Quit, and stay quiet for a while, without resetting the limit. */
    fun background(
        peer: Fingerprint,
        feature: DeviceFeature,
    ) {
        val key = peer to feature
        // Quitting again restarts the full quietFor window instead of adding a second one.
        quiet.remove(key)?.cancel()
        quiet[key] =
            scope.launch {
                delay(quietFor)
                // When the window runs out, the job removes its own entry. If tried or closed has
                // already removed it, this does nothing.
                quiet.remove(key)
            }
    }

    /**
     * Ask the Phone to allow [feature] on [peer].
     *
     * Returns false if the feature is not blocked, not askable, or the request
     * could not be sent.
     */
    fun ask(
        peer: Fingerprint,
        feature: DeviceFeature,
    ): Boolean {
        // A feature that is Waiting returns false here, so asking again while a request is pending
        // sends nothing.
        val blocked = stateOf(peer, feature) as? FeatureAccessState.Blocked ?: return false
        if (!blocked.block.askable) return false

        // The id is used up even when the send fails.
        val id = nextId++
        if (!link.send(peer, AccessMessages, AccessMessages.ask(id, feature))) {
            set(peer, feature, blocked.copy(failure = AskFailure.Unreachable))
            // A failed send keeps the entry Blocked and its tried mark, and records Unreachable so
            // the rail can explain why.
            return false
        }

        set(peer, feature, FeatureAccessState.Waiting(blocked.block, id))
        val key = peer to feature
        // Any earlier timer for this pair is cancelled so it cannot time out the new request.
        timers.remove(key)?.cancel()
        timers[key] =
            scope.launch {
                delay(timeout)
                timers.remove(key)

                // Only if this is still the same request; the reader may have asked again.
                val still = stateOf(peer, feature) as? FeatureAccessState.Waiting ?: return@launch
                // Example: request 4 is cancelled and request 5 is sent. If the job for 4 still
                // reaches this point, it sees id 5 and leaves the state alone.
                if (still.id != id) return@launch

                // Tell the Phone the request has been given up.
                link.send(peer, AccessMessages, AccessMessage.Cancel(id))
                set(peer, feature, FeatureAccessState.Blocked(still.block, tried = true, failure = AskFailure.TimedOut))
            }
        return true
    }

    /**
     * Asks Phone about [feature] using the peer's most recently reported STATE.
     *
     * After a reconnect, the link may still be sending that first STATE even
     * though this Activity can already see the stored peer. Waits only briefly
     * for it, then never asks to enable a feature Phone still allows.
     */
    suspend fun askOnceKnown(
        peer: Fingerprint,
        feature: DeviceFeature,
        wait: Duration = 10.toDuration(DurationUnit.SECONDS),
    ): AskOutcome {
        // Returns the first snapshot that contains the peer, or null if none arrives within wait,
        // which gives Failed.
        val known = withTimeoutOrNull(wait) { states.first { it.containsKey(peer) } }
        val features = known?.get(peer) ?: return AskOutcome.Failed
        return when (features[feature]) {
            // No entry means the Phone does not block the feature, so the caller can open it
            // directly.
            null -> AskOutcome.Allowed
            is FeatureAccessState.Waiting -> AskOutcome.Asked
            is FeatureAccessState.Blocked -> if (ask(peer, feature)) AskOutcome.Asked else AskOutcome.Failed
        }
    }

    /** What happened at a screen that asked the Phone for access. */
    interface Listener {
        /** Do nothing. The rail and its toast tell the reader why nothing opens. */
        fun refused(
            peer: Fingerprint,
            block: FeatureBlock,
        ) {}

        /** Open what was refused. */
        fun allowed(peer: Fingerprint) {}
    }

    /** The reader no longer wants the access the Phone is being asked for. */
    fun cancel(
        peer: Fingerprint,
        feature: DeviceFeature,
    ) {
        // Only a pending request can be cancelled; in any other state nothing is sent.
        val waiting = stateOf(peer, feature) as? FeatureAccessState.Waiting ?: return
        timers.remove(peer to feature)?.cancel()
        link.send(peer, AccessMessages, AccessMessage.Cancel(waiting.id))
        set(peer, feature, FeatureAccessState.Blocked(waiting.block, tried = true))
    }

    /** Cancels any request and clears the tried mark and failure, keeping the block. */
    fun dismiss(
        peer: Fingerprint,
        feature: DeviceFeature,
    ) {
        // cancel turns Waiting into Blocked with tried set, and the lines below then clear tried
        // and the failure. A feature that was not Waiting is reset the same way.
        cancel(peer, feature)
        val blocked = stateOf(peer, feature) as? FeatureAccessState.Blocked ?: return
        set(peer, feature, blocked.copy(tried = false, failure = null))
    }

    /** Cancels any request and drops the feature's state. */
    fun forget(
        peer: Fingerprint,
        feature: DeviceFeature,
    ) {
        // After the request is cancelled, the whole entry is removed, so stateOf returns null
        // until the next STATE or refusal.
        cancel(peer, feature)
        set(peer, feature, null)
    }

    /**
     * Stored states and registered listeners are kept, so states still shows the last snapshot
     * after closing.
     */
    fun close() {
        timers.values.forEach { it.cancel() }
        timers.clear()
        quiet.values.forEach { it.cancel() }
        quiet.clear()
        registrations.forEach { it.cancel() }
    }

    // ——— the Phone's answers ———

    /** The Phone's STATE is the truth. Features no longer blocked are resumed if they were waiting or tried; anything still blocked goes to the rail. */
    private fun stateArrived(
        peer: Fingerprint,
        blocked: Map<DeviceFeature, FeatureBlock>,
    ) {
        // An empty previous map means this is the first STATE for the peer, so every blocked
        // feature starts as a new Blocked.
        val before = mutableStates.value[peer] ?: emptyMap()

        // The STATE is the truth about the limits — but what the reader was
        // doing does not change just because the Phone's settings did. Waiting
        // for approval stays waiting, a ticked request stays ticked, and a
        // request that no longer is askable is turned to cancelled.
        val after =
            blocked.mapValues { (feature, block) ->
                when (val previous = before[feature]) {
                    is FeatureAccessState.Waiting ->
                        if (block.askable) {
                            // Still askable — the answer is on its way; keep its timer.
                            previous.copy(block = block)
                        } else {
                            // The Phone no longer lets this be asked.
                            FeatureAccessState.Blocked(block, tried = true)
                        }
                    is FeatureAccessState.Blocked -> previous.copy(block = block)
                    // A feature blocked for the first time starts as untried.
                    null -> FeatureAccessState.Blocked(block)
                }
            }
        // The peer's whole map is replaced, so features missing from the snapshot disappear from
        // states here.
        mutableStates.update { it + (peer to after) }

        // Everything that was waiting and is no longer blocked was allowed — or
        // hidden. Either way it stops waiting for it.
        for ((feature, previous) in before.filterKeys { it !in blocked }) {
            // The pair is no longer blocked, so any pending request timer for it is stopped.
            timers.remove(peer to feature)?.cancel()
            val reached =
                when (previous) {
                    is FeatureAccessState.Waiting -> true
                    // Only a feature the reader actually tried is resumed.
                    is FeatureAccessState.Blocked -> previous.tried
                }
            // Example: if the feature was Waiting, or Blocked with tried set, listeners get
            // allowed. If it was Blocked and never tried, it just disappears with no callback.
            if (reached) resume(peer, feature)
        }
    }

    /** One feature was just refused. */
    private fun refused(
        peer: Fingerprint,
        feature: DeviceFeature,
        block: FeatureBlock,
    ) {
        // A Blocked refusal can come before any STATE, in which case this entry is created here.
        val current = stateOf(peer, feature)

        // Right after the reader quit a board, a refusal does not mark the feature as tried again.
        val tried =
            if (peer to feature in quiet) {
                (current as? FeatureAccessState.Blocked)?.tried == true
            } else {
                // Outside a quiet window, every refusal counts as a try.
                true
            }
        // A pending request is kept as it is, so its id and timer still match the answer when it
        // comes.
        if (current !is FeatureAccessState.Waiting) {
            set(peer, feature, FeatureAccessState.Blocked(block, tried))
        }
        // Listeners are called on a copy of the list, so one that unregisters during its callback
        // does not disturb the loop.
        resumes[feature]?.toList()?.forEach { it.refused(peer, block) }
    }

    private fun answered(
        peer: Fingerprint,
        feature: DeviceFeature,
        id: Int,
        answer: AccessAnswer,
    ) {
        // An answer for a feature that is not Waiting, or for an older id, is ignored.
        val waiting = stateOf(peer, feature) as? FeatureAccessState.Waiting ?: return
        if (waiting.id != id) return
        timers.remove(peer to feature)?.cancel()

        // Any answer other than Declined is treated as approval.
        if (answer == AccessAnswer.Declined) {
            // A declined request is not retried automatically; the reader is told about it on the rail.
            set(peer, feature, FeatureAccessState.Blocked(waiting.block, tried = true, failure = AskFailure.Declined))
            return
        }

        set(peer, feature, null)
        // Listeners are told only after the entry has been cleared, so a stateOf call from inside
        // allowed returns null.
        resume(peer, feature)
    }

    private fun resume(
        peer: Fingerprint,
        feature: DeviceFeature,
    ) {
        resumes[feature]?.toList()?.forEach { it.allowed(peer) }
    }

    /** Replaces one peer/feature state. [state] = null clears that state. */
    private fun set(
        peer: Fingerprint,
        feature: DeviceFeature,
        state: FeatureAccessState?,
    ) {
        // update recomputes from the latest value, so the change is made against the current map
        // and not a stale snapshot.
        mutableStates.update {
            val current = it[peer] ?: emptyMap()
            val next =
                if (state == null) {
                    current - feature
                } else {
                    current + (feature to state)
                }
            // The peer key is kept even when its map becomes empty, so the peer still counts as
            // known to askOnceKnown.
            it + (peer to next)
        }
    }

    private fun onAccessMessage(
        peer: LinkPeer,
        message: AccessMessage,
    ) {
        // State and Blocked messages carry encoded blocks that AccessMessages.read decodes;
        // entries it cannot read are dropped.
        when (message) {
            // The full snapshot of what the Phone blocks.
            is AccessMessage.State ->
                stateArrived(peer.fingerprint, message.blocked.mapNotNull(AccessMessages::read).toMap())
            // One item was refused, without replacing the rest.
            is AccessMessage.Blocked -> {
                // A refusal whose block cannot be read is ignored.
                val (feature, block) = AccessMessages.read(message.block) ?: return
                refused(peer.fingerprint, feature, block)
            }
            is AccessMessage.Answer -> {
                // An answer naming a feature that DeviceFeature.fromWire does not recognise is
                // ignored.
                val feature = DeviceFeature.fromWire(message.feature) ?: return
                answered(
                    peer.fingerprint,
                    feature,
                    message.id,
                    AccessMessages.answerOf(message.answer),
                )
            }
            // These go from the Mac to the Phone; nothing to do here.
            is AccessMessage.Ask,
            is AccessMessage.Cancel,
            -> Unit
        }
    }
}
