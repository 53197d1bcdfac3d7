/*
 * Keeps one controller's live view of one controlled device, keyed by `mac`, on top of a shared
 * link channel. The library comes from `service.watch` and is turned into a `DeckView` by
 * `viewOf`. Incoming deck messages and session events from other devices are ignored. The rest
 * update the button states, running set, results and stats flows. `run` and `watchStats` send
 * messages over the link, while the deck edits go through `service`. `watchedPage` is shared by
 * the message handler and the session callbacks, and `close` must be called to cancel both
 * registrations.
 */
package now.getlinked.deck.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

import now.getlinked.deck.domain.DeckGrid
import now.getlinked.deck.domain.DeckLibrary
import now.getlinked.deck.domain.DeckMessage
import now.getlinked.deck.domain.DeckMessages
import now.getlinked.deck.domain.DeckWrite
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatReading
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.SessionMove
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.SessionListener
import now.getlinked.link.ports.handle
import now.getlinked.link.ports.send

/**
 * One controller's edge on one controlled device: the reconstituted library and the
 * derived [DeckView], live button states, results, run acknowledgement and the stat
 * stream, with the ownership writes.
 */
class DeckClient(
    private val link: LinkChannel,
    private val service: DeckService,
    /** The controlled device this edge is on. */
    val mac: Fingerprint,
    scope: CoroutineScope,
) {
    /** The reconstituted library; null until the first slice arrives. */
    val library: StateFlow<DeckLibrary?> =
        service.watch(mac).stateIn(scope, SharingStarted.Eagerly, null)

    /** The page's whole visible state. */
    val view: StateFlow<DeckView> =
        library.map { it.viewOf() }.stateIn(scope, SharingStarted.Eagerly, DeckView.Loading)

    /**
     * Seeded from the peers already connected, so the flag is right before any opened or closed
     * callback fires.
     */
    private val mutableConnected = MutableStateFlow(
        link.connected.value.any { it.fingerprint == mac },
    )
    val connected: StateFlow<Boolean> = mutableConnected.asStateFlow()

    /**
     * Maps an action id to its on flag. Entries are only added or overwritten, so a closed session
     * leaves the last known states in place.
     */
    private val mutableStates = MutableStateFlow<Map<String, Boolean>>(emptyMap())
    val states: StateFlow<Map<String, Boolean>> = mutableStates.asStateFlow()

    private val mutableStats = MutableStateFlow<Map<Stat, StatReading>>(emptyMap())
    val stats: StateFlow<Map<Stat, StatReading>> = mutableStats.asStateFlow()

    /**
     * An action id enters only after `run` has sent its message. It leaves when its result arrives
     * or when the session closes.
     */
    private val mutableRunning = MutableStateFlow<Set<String>>(emptySet())
    val running: StateFlow<Set<String>> = mutableRunning.asStateFlow()

    /**
     * Holds up to 16 unread results. A seventeenth pushes out the oldest, so `tryEmit` never waits
     * or fails.
     */
    private val mutableResults = MutableSharedFlow<DeckMessage.Result>(
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val results: SharedFlow<DeckMessage.Result> = mutableResults.asSharedFlow()

    /** The page whose stats are asked for; null while nobody is looking. */
    private var watchedPage: Int? = null

    /**
     * Kept so `close` can cancel the message handler and the session listener together.
     */
    private val registrations: List<LinkRegistration> = listOf(
        link.handle(DeckMessages) { peer, message ->
            if (peer.fingerprint != mac) return@handle
            // Run and WatchStats are requests that go out from this side, so receiving one changes
            // nothing.
            when (message) {
                is DeckMessage.State -> mutableStates.update { it + (message.action to message.on) }
                is DeckMessage.Result -> {
                    // The result settles the action's running flag.
                    mutableRunning.update { it - message.action }
                    mutableResults.tryEmit(message)
                }
                is DeckMessage.Stats -> mutableStats.update {
                    // Each Stats message replaces the whole map rather than merging into it.
                    // Readings that arrive after `watchStats(null)` are dropped.
                    if (watchedPage == null) it else DeckMessages.readingsOf(message)
                }
                is DeckMessage.Run, is DeckMessage.WatchStats -> Unit
            }
        },
        link.observeSessions(object : SessionListener {
            override fun opened(peer: LinkPeer) {
                if (peer.fingerprint != mac) return
                mutableConnected.value = true
                // Ask again now; readings do not survive a closed session.
                watchedPage?.let(::sendWatch)
            }
            override fun closed(peer: LinkPeer) {
                if (peer.fingerprint != mac) return
                mutableConnected.value = false
                // No result will come for actions that were in flight when the session closed, so
                // their flags are cleared here.
                mutableRunning.value = emptySet()
                mutableStats.value = emptyMap()
            }
            override fun moved(peer: LinkPeer, move: SessionMove) {
                // Only a move marked fresh starts a new session. Other moves keep the existing
                // stats subscription.
                if (peer.fingerprint != mac || !move.fresh) return
                // A fresh session needs the stats request again.
                watchedPage?.let(::sendWatch)
            }
        }),
    )

    /**
     * Presses the action at [page] and marks it running until its result arrives or the
     * session closes. False when the message could not be sent.
     */
    fun run(action: String, page: Int): Boolean {
        // If the send fails, the action is not marked running and the caller gets false.
        if (!link.send(mac, DeckMessages, DeckMessage.Run(action, page))) return false
        mutableRunning.update { it + action }
        return true
    }

    /**
     * Asks for [page]'s statistics, or stops asking (null). Moving the subscription
     * resets the readings and asks again, so figures from another page never linger.
     */
    fun watchStats(page: Int?) {
        // Asking again for the same page does nothing. For example, two calls with 3 send one
        // request and keep the readings. A second null sends no extra stop message.
        if (page == watchedPage) return
        watchedPage = page
        // Cleared before the new request goes out, so any readings that follow belong to the new
        // page.
        mutableStats.value = emptyMap()
        if (page != null) sendWatch(page) else link.send(mac, DeckMessages, DeckMessage.WatchStats(false))
    }

    /** Assigns [deck] to this controller. */
    suspend fun choose(deck: String): DeckWrite =
        service.assign(mac, service.own, deck)

    /** Moves the element at ([x],[y]) on [fromPage] to ([toX],[toY]) on [toPage]. */
    suspend fun move(deck: String, fromPage: Int, x: Int, y: Int, toPage: Int, toX: Int, toY: Int): DeckWrite =
        service.changeDeck(mac, deck) { DeckGrid.move(it, fromPage, x, y, toPage, toX, toY) }

    /** Hides the element at ([x],[y]) on [page]. */
    suspend fun hide(deck: String, page: Int, x: Int, y: Int): DeckWrite =
        service.changeDeck(mac, deck) { DeckGrid.remove(it, page, x, y) }

    /** Reshapes the deck to [columns] columns. */
    suspend fun setColumns(deck: String, columns: Int): DeckWrite =
        service.changeDeck(mac, deck) { DeckGrid.withColumns(it, columns) }

    /** Stops asking for stats and closes the listeners. */
    fun close() {
        // A stop message is sent only if a page is being watched.
        if (watchedPage != null) watchStats(null)
        registrations.forEach(LinkRegistration::cancel)
    }

    private fun sendWatch(page: Int) {
        link.send(mac, DeckMessages, DeckMessage.WatchStats(true, page))
    }

    /**
     * Derives the page's view from the library: loading, waiting, no deck, or the
     * assigned deck with its action labels.
     */
    private fun DeckLibrary?.viewOf(): DeckView {
        // The checks run in order: no library, then no assignment for `service.own`, then a
        // missing deck definition, then missing actions.
        val library = this ?: return DeckView.Loading
        // A missing assignment means Waiting while the library is still filling in, and NoDeck
        // once it is complete.
        val assignment = library.assignments[service.own] ?: return when {
            // The device does not know this controller yet.
            library.waiting -> DeckView.Waiting
            else -> DeckView.NoDeck(library)
        }
        val deck = library.decks[assignment.deck] ?: return when {
            // The assigned definition is not here yet.
            library.waiting -> DeckView.Waiting
            else -> DeckView.NoDeck(library)
        }
        // Missing actions hold the view only while the library is waiting. Once it is complete,
        // the deck shows as Ready and those ids have no label.
        if (library.waiting && deck.value.actionIds.any { it !in library.actions }) {
            // The deck refers to actions the current library does not cover yet.
            return DeckView.Waiting
        }
        // Each label is the action's current value with its revision wrapper removed. The deck
        // keeps its `rev`.
        return DeckView.Ready(
            deck = deck.value,
            rev = deck.rev,
            actions = library.actions.mapValues { it.value.value },
            library = library,
        )
    }
}
