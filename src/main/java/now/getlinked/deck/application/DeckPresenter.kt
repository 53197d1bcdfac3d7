/*
 * Turns a client's live deck data and the user's events into one drawable state and into calls
 * back to the client. Five client flows are merged into a Live value, which is combined with the
 * local viewing state through stateOf to give the eagerly shared state. onEvent reads state.value
 * and local.value to decide whether to run an action, ask first, or launch a layout write through
 * save, which marks saving and turns refusals into notices. Press results arrive separately and
 * also become notices, and the init block tells the client which page, if any, needs Mac
 * statistics.
 */
package now.getlinked.deck.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import now.getlinked.deck.domain.DeckLibrary
import now.getlinked.deck.domain.DeckMessage
import now.getlinked.deck.domain.DeckWrite
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatReading

/**
 * Turns a [DeckClient]'s view of the world, plus what the user has done with
 * it, into a [DeckUiState] a screen can draw.
 *
 * The presenter decides which page is showing, when to ask "are you sure?",
 * and how a failure is reported.
 */
class DeckPresenter(
    private val client: DeckClient,
    private val scope: CoroutineScope,
    private val connect: () -> Unit = {},
    /** This phone's own LINK reading; none by default. */
    link: Flow<StatReading?> = flowOf(null),
) {
    /** State that belongs to looking at the deck, not to the deck itself. */
    private data class Local(
        val page: Int = 0,
        val choosing: Boolean = false,
        val arranging: Boolean = false,
        /** The action waiting on the user's confirmation. */
        val confirming: String? = null,
        /** A layout write is in flight. */
        val saving: Boolean = false,
        /** How many layout writes are in flight. */
        val writes: Int = 0,
        /** What the deck last reported about a press or a failed layout write. */
        val notice: DeckNotice? = null,
        /** The deck screen is gone, so nothing on it needs measuring. */
        val closed: Boolean = false,
    )

    /**
     * Everything the client reports, as one value. Naming it is what keeps
     * [state]'s combine inside its arity.
     */
    private data class Live(
        val view: DeckView,
        val connected: Boolean,
        val states: Map<String, Boolean>,
        val stats: Map<Stat, StatReading>,
        val running: Set<String>,
    )

    // The only state the presenter owns; every change goes through update with a copy, so
    // concurrent writers from save coroutines and onEvent do not lose each other's fields.
    private val local = MutableStateFlow(Local())

    /**
     * The Mac's statistics from the client, with this phone's own [link]
     * reading added as [Stat.LINK].
     */
    private val stats: Flow<Map<Stat, StatReading>> =
        combine(client.stats, link) { sent, own ->
            if (own == null) sent else sent + (Stat.LINK to own)
        }

    // combine waits until all five flows have emitted once, so state stays at its initial
    // DeckUiState until the client has reported everything.
    private val live: Flow<Live> = combine(
        client.view,
        client.connected,
        client.states,
        stats,
        client.running,
    ) { view, connected, states, stats, running ->
        Live(view, connected, states, stats, running)
    }

    // Eagerly starts collecting at once in scope, so state.value is current for onEvent even
    // before any screen collects it.
    val state: StateFlow<DeckUiState> =
        live.combine(local, ::stateOf)
            .stateIn(scope, SharingStarted.Eagerly, DeckUiState())

    // Starts two collectors in scope; both live as long as scope does.
    init {
        // Whatever the deck said to the last press, say it.
        client.results
            .onEach { result -> noticeOf(result)?.let { n -> local.update { it.copy(notice = n) } } }
            .launchIn(scope)

        // The Mac measures only what somebody is looking at: the page on
        // screen, while it shows Mac stats and the screen is open.
        state.map { s ->
            if (s.status != DeckStatus.Ready || local.value.closed) null
            else s.page.takeIf { hasMacStats(s, it) }
        }.distinctUntilChanged().onEach(client::watchStats).launchIn(scope)
    }

    // Every branch is synchronous except the layout writes, which return at once and finish later
    // inside save.
    fun onEvent(event: DeckEvent) {
        when (event) {
            is DeckEvent.Press -> press(event.action)

            DeckEvent.Confirm -> {
                // A Confirm with nothing pending is ignored.
                val action = local.value.confirming ?: return
                local.update { it.copy(confirming = null) }
                // Runs on the page currently shown; clearing confirming first means a
                // second Confirm finds nothing to run.
                client.run(action, page = state.value.page)
            }

            DeckEvent.CancelConfirm -> local.update { it.copy(confirming = null) }

            is DeckEvent.TurnPage -> local.update {
                // Clamps to the pages that exist: with 3 pages a request for page 7 becomes 2, and
                // with no pages any request becomes 0.
                it.copy(page = event.page.coerceIn(0, (state.value.pages.size - 1).coerceAtLeast(0)))
            }

            DeckEvent.OpenChooser -> local.update { it.copy(choosing = true) }
            DeckEvent.CloseChooser -> local.update { it.copy(choosing = false) }

            // A newly chosen deck starts on its first page, with the chooser closed.
            is DeckEvent.Choose -> {
                // The write runs later in its own coroutine, while the page reset below happens
                // now, before the write completes.
                save { client.choose(event.deck) }
                local.update { it.copy(page = 0, choosing = false) }
            }

            DeckEvent.StartArrange -> local.update { it.copy(arranging = true) }
            DeckEvent.EndArrange -> local.update { it.copy(arranging = false) }

            is DeckEvent.Move -> state.value.deckId?.let { deck ->
                save { client.move(deck, event.fromPage, event.x, event.y, event.toPage, event.toX, event.toY) }
            }

            is DeckEvent.Hide -> state.value.deckId?.let { deck ->
                save { client.hide(deck, event.page, event.x, event.y) }
            }

            is DeckEvent.SetColumns -> state.value.deckId?.let { deck ->
                save { client.setColumns(deck, event.columns) }
            }

            // Only clears the notice; saving and confirmation are untouched.
            DeckEvent.DismissNotice -> local.update { it.copy(notice = null) }
            DeckEvent.Connect -> connect()

            // Nothing must keep watching a screen that is gone.
            DeckEvent.Closed -> {
                // closed is not carried into DeckUiState, so the state flow may not emit because
                // of it.
                local.update { it.copy(closed = true) }
                // Calling watchStats(null) here stops measuring at once instead of waiting for the
                // next state change.
                client.watchStats(null)
            }
        }
    }

    // Presses are dropped while disconnected or while arranging, so tapping a tile to drag it
    // never runs it.
    private fun press(action: String) {
        val current = state.value
        if (!current.connected || current.arranging) return
        // Asks only when the current deck defines the action with ask set; an action it does not
        // know is run directly.
        val confirm = (client.view.value as? DeckView.Ready)?.actions?.get(action)?.ask == true
        if (confirm) local.update { it.copy(confirming = action) }
        else client.run(action, page = current.page)
    }

    /**
     * Run a layout write, marking [Local.saving] while it is in flight.
     */
    private fun save(write: suspend () -> DeckWrite) {
        // Each write gets its own coroutine, so two overlapping writes each set saving to true,
        // and saving goes back to false only when the last of them finishes.
        scope.launch {
            local.update { it.copy(saving = true, writes = it.writes + 1) }
            val result = write()

            // A layout change the Mac turned away is reported as a notice.
            val notice = (result as? DeckWrite.Failed)
                ?.let { DeckNotice(DeckNotice.Kind.NotSaved, detail = it.reason.name) }

            // A successful write keeps any earlier notice instead of clearing it; only a Failed
            // result replaces it.
            local.update {
                val left = (it.writes - 1).coerceAtLeast(0)
                it.copy(saving = left > 0, writes = left, notice = notice ?: it.notice)
            }
        }
    }

    // Pure mapping from the two inputs; it is called again on every change to either of them.
    private fun stateOf(live: Live, local: Local): DeckUiState {
        val base = DeckUiState(
            connected = live.connected,
            choosing = local.choosing,
            arranging = local.arranging,
            confirming = local.confirming,
            saving = local.saving,
            notice = local.notice,
        )
        // Loading keeps the default status of a fresh DeckUiState.
        return when (val v = live.view) {
            DeckView.Loading -> base
            DeckView.Waiting -> base.copy(status = DeckStatus.Waiting)
            is DeckView.NoDeck -> base.copy(
                status = DeckStatus.NoDeck,
                choices = choices(v.library, current = null),
                // With nothing assigned, there is nothing *to* look at.
                choosing = true,
            )
            is DeckView.Ready -> {
                // Each placement becomes a tile only if its content can be built; a button whose
                // action the deck does not list yields null and is left out.
                val pages = v.deck.pages.map { page ->
                    DeckPageUi(
                        name = page.name,
                        tiles = page.placements.mapNotNull { placed ->
                            val content = when (val item = placed.item) {
                                is PlacedItem.Button -> v.actions[item.action]?.let { a ->
                                    DeckTileContent.Button(
                                        action = a.id,
                                        name = a.name,
                                        icon = a.icon,
                                        colour = a.colour,
                                        toggle = a.isToggle,
                                        on = live.states[a.id],
                                        running = a.id in live.running,
                                        ask = a.ask,
                                    )
                                }
                                is PlacedItem.StatTile -> DeckTileContent.StatCard(
                                    stat = item.stat,
                                    show = item.show,
                                    reading = live.stats[item.stat],
                                    warn = warns(item, live.stats[item.stat]),
                                    tapAction = item.tapAction?.takeIf(v.actions::containsKey),
                                )
                            }
                            // mapNotNull drops placements whose content is null, so a page can
                            // show fewer tiles than it places.
                            content?.let { tile ->
                                DeckTile(
                                    placed.x, placed.y, placed.w, placed.h,
                                    tile,
                                )
                            }
                        },
                    )
                }
                // The page is clamped again here because the deck may have lost pages since the
                // user turned to it. For example, local page 4 with 2 pages shows page 1.
                base.copy(
                    status = DeckStatus.Ready,
                    deckId = v.deck.id,
                    deckName = v.deck.name,
                    orientation = v.deck.orientation,
                    columns = v.deck.columns,
                    pages = pages,
                    page = local.page.coerceIn(0, (pages.size - 1).coerceAtLeast(0)),
                    choices = choices(v.library, current = v.deck.id),
                )
            }
        }
    }

    // Ordered by name ignoring case, so "alpha" sorts before "Beta"; exactly one entry is current
    // when a deck is assigned, and none for NoDeck.
    private fun choices(library: DeckLibrary, current: String?): List<DeckChoice> =
        library.decks.values
            .map { it.value }
            .map { DeckChoice(it.id, it.name, it.id == current, it.orientation, it.columns) }
            .sortedBy { it.name.lowercase() }

    /** Whether the given page shows any stat measured on the Mac. */
    internal fun hasMacStats(state: DeckUiState, page: Int): Boolean =
        state.pages.getOrNull(page)?.tiles?.any { tile ->
            (tile.content as? DeckTileContent.StatCard)?.stat?.fromMac == true
        } == true

    // Turns a press result into a notice, or null for success, so that successful presses leave
    // the current notice alone.
    private fun noticeOf(result: DeckMessage.Result): DeckNotice? {
        if (result.ok) return null
        // Any error string not listed, including null, is reported as Failed.
        val kind = when (result.error) {
            "unsupported" -> DeckNotice.Kind.Unsupported
            "notIncluded" -> DeckNotice.Kind.NotIncluded
            "notOnDeck" -> DeckNotice.Kind.NotOnDeck
            "unknownAction" -> DeckNotice.Kind.UnknownAction
            else -> DeckNotice.Kind.Failed
        }
        // Keeps the action and detail so the screen can say which press failed and why.
        return DeckNotice(kind, action = result.action, detail = result.detail)
    }

    // Kept outside the instance so it depends only on its arguments.
    companion object {
        /** Whether a stat tile's reading has reached the tile's warning level. */
        fun warns(tile: PlacedItem.StatTile, reading: StatReading?): Boolean {
            // A tile with no warning level, no reading or no value never warns.
            val at = tile.warnAt ?: return false
            val r = reading ?: return false
            val v = r.value ?: return false
            // With a total, the reading is compared as a percentage; disk counts the used share.
            val measured = r.total
                ?.takeIf { it > 0.0 }
                ?.let { t -> if (tile.stat == Stat.DISK) (t - v) / t * 100 else v / t * 100 }
                ?: v
            // Inclusive threshold. For disk with total 500 and value 100, the measure is
            // (500−100)/500·100 = 80, so warnAt 80 warns. For another stat with value 3 and total
            // 4 it is 75. Without a positive total, the raw value is compared.
            return measured >= at
        }
    }
}
