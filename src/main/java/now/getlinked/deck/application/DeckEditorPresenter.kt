/*
 * Runs the deck editor screen. Events from the UI arrive at onEvent, which either updates a
 * private Local selection state directly or launches a write through DeckService, recording its
 * saving flag and any failure back into Local. The service's watched library, the connected device
 * list and Local are combined by stateOf into one StateFlow the screen renders. Deck edits all go
 * through change, which targets the currently selected deck. Tries of actions run separately
 * through the injected tryIt function, with their progress and result also kept in Local.
 */
package now.getlinked.deck.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckColour
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.deck.domain.DeckGrid
import now.getlinked.deck.domain.DeckLibrary
import now.getlinked.deck.domain.DeckPage
import now.getlinked.deck.domain.DeckWrite
import now.getlinked.deck.domain.MediaKey
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.domain.Placement
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.ports.DeckRunResult

/**
 * State holder for the deck editor screen. It turns [DeckEditorEvent]s into [DeckService] calls and
 * combines the live [DeckLibrary], the connected devices and the local selection into one
 * [StateFlow] of [DeckEditorUiState].
 *
 * Placement, fitting and column changes are done by [DeckGrid]; this class only decides which
 * page and placement an event refers to.
 */
class DeckEditorPresenter(
    private val service: DeckService,
    devices: StateFlow<List<DeckDevice>>,
    private val scope: CoroutineScope,
    private val tryIt: suspend (DeckAction) -> DeckRunResult = runDone,
) {

    /**
     * Holds what the screen alone knows: the action search text, the selected deck id and page
     * index, the selected action id, the write status and last failure, and the id and outcome of
     * an action being tried.
     */
    private data class Local(
        val query: String = "",
        val deck: String? = null,
        val page: Int = 0,
        val action: String? = null,
        val saving: Boolean = false,
        val problem: DeckFailure? = null,
        val trying: String? = null,
        val tried: DeckRunResult? = null,
        val writes: Int = 0,
    )

    private val local = MutableStateFlow(Local())
    /**
     * Starts collecting eagerly so the library is watched from construction; null means nothing
     * has been emitted yet, and stateOf treats that as not loaded.
     */
    private val library: StateFlow<DeckLibrary?> =
        service.watch().stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Emits again whenever any of the three sources changes.
     */
    val state: StateFlow<DeckEditorUiState> =
        combine(library, devices, local, ::stateOf)
            .stateIn(scope, SharingStarted.Eagerly, DeckEditorUiState())

    /**
     * A StateFlow always has a current value, so syncKeys runs once at start. After that,
     * distinctUntilChanged on the fingerprint set means renames or reordering of the same devices
     * trigger no sync.
     */
    init {
        // Sync the service's keys whenever the set of connected device fingerprints changes.
        devices.map { it.map(DeckDevice::fingerprint).toSet() }
            .distinctUntilChanged()
            .onEach { service.syncKeys() }
            .launchIn(scope)
    }

    fun onEvent(event: DeckEditorEvent) {
        when (event) {
            is DeckEditorEvent.Search ->
                local.update { it.copy(query = event.query) }
            is DeckEditorEvent.SelectDeck ->
                local.update { it.copy(deck = event.id, page = 0) }
            is DeckEditorEvent.NewDeck -> {
                // The new deck is selected before its save finishes. Until the library emits it,
                // stateOf finds no deck for that id and shows none selected.
                val deck = Deck(id = service.newId(), name = event.name, orientation = event.orientation)
                local.update { it.copy(deck = deck.id, page = 0) }
                write { service.saveDeck(deck) }
            }
            is DeckEditorEvent.RenameDeck ->
                change { it.copy(name = event.name) }
            // With no deck selected this does nothing. Otherwise the selection is cleared before
            // the delete is written, so the screen never points at a removed deck.
            DeckEditorEvent.DeleteDeck ->
                local.value.deck?.let { id -> local.update { it.copy(deck = null, page = 0) }; write { service.deleteDeck(id) } }
            is DeckEditorEvent.SetOrientation ->
                change { deck ->
                    val columns = deck.columns.coerceIn(event.orientation.columns)
                    DeckGrid.withColumns(deck, columns, event.orientation)
                }
            is DeckEditorEvent.SetColumns ->
                change { DeckGrid.withColumns(it, event.columns) }
            is DeckEditorEvent.AddPage ->
                change { it.copy(pages = it.pages + DeckPage(name = event.name)) }
            is DeckEditorEvent.RenamePage ->
                change { deck -> deck.withPage(event.page) { it.copy(name = event.name) } }
            is DeckEditorEvent.RemovePage -> {
                // The page selection is reset even if the removal is rejected below.
                local.update { it.copy(page = 0) }
                change { deck ->
                    if (deck.pages.size > 1 && event.page in deck.pages.indices)
                        deck.copy(pages = deck.pages.filterIndexed { i, _ -> i != event.page })
                    else null
                }
            }
            is DeckEditorEvent.SelectPage ->
                local.update { it.copy(page = event.page) }
            is DeckEditorEvent.FollowApp ->
                change { deck -> deck.withPage(event.page) { it.copy(followApp = event.app) } }

            is DeckEditorEvent.Place -> change { deck ->
                DeckGrid.place(
                    deck,
                    local.value.page,
                    Placement(event.x, event.y, item = PlacedItem.Button(event.action)),
                )
            }

            is DeckEditorEvent.PlaceStat -> change { deck ->
                DeckGrid.place(
                    deck,
                    local.value.page,
                    Placement(event.x, event.y, event.w, event.h, event.tile),
                )
            }

            is DeckEditorEvent.EditStat -> change { deck ->
                deck.withPage(local.value.page) { page ->
                    val placement = page.at(event.x, event.y) ?: return@withPage null
                    // Only stat tiles can be edited here; a button at that cell makes the edit not
                    // apply.
                    if (placement.item !is PlacedItem.StatTile) return@withPage null
                    page.copy(
                        placements = page.placements.map {
                            if (it == placement) it.copy(item = event.tile) else it
                        },
                    )
                }
            }

            is DeckEditorEvent.ResizeStat -> change { deck ->
                deck.withPage(local.value.page) { page ->
                    val placement = page.at(event.x, event.y) ?: return@withPage null
                    if (placement.item !is PlacedItem.StatTile) return@withPage null

                    // Keeps the tile's position and changes only its size.
                    val resized = placement.copy(w = event.w, h = event.h)
                    // Removes the tile itself from the overlap check, so a tile growing in place
                    // is not blocked by its own old footprint.
                    val others = page.copy(placements = page.placements - placement)
                    // The checks run in order: the size must suit the item, then the tile must
                    // stay inside the deck's columns, then it must not overlap any other
                    // placement. Any failure returns null.
                    when {
                        !DeckGrid.fits(resized.item, resized.w, resized.h) -> null
                        !DeckGrid.inBounds(resized, deck.columns) -> null
                        others.placements.any { it.overlaps(resized) } -> null
                        else -> page.copy(
                            placements = page.placements.map {
                                if (it == placement) resized else it
                            },
                        )
                    }
                }
            }

            is DeckEditorEvent.Move -> change { deck ->
                DeckGrid.move(deck, event.fromPage, event.x, event.y, event.toPage, event.toX, event.toY)
            }
            is DeckEditorEvent.TakeOff -> change { deck ->
                DeckGrid.remove(deck, local.value.page, event.x, event.y)
            }

            is DeckEditorEvent.SelectAction ->
                local.update { it.copy(action = event.id, trying = null, tried = null) }
            DeckEditorEvent.NewAction -> {
                val action = DeckAction(
                    id = service.newId(),
                    name = NEW_ACTION_NAME,
                    icon = NEW_ACTION_ICON,
                    colour = DeckColour.Blue,
                    kind = ActionKind.Media(MediaKey.PlayPause),
                )
                // As with a new deck, the new action is selected first. It resolves in stateOf
                // once the library contains it, and any earlier try result is cleared.
                local.update { it.copy(action = action.id, trying = null, tried = null) }
                write { service.saveAction(action) }
            }
            is DeckEditorEvent.SaveAction ->
                write { service.saveAction(event.action) }
            is DeckEditorEvent.DeleteAction -> {
                // Clears the selection only when the deleted action is the selected one.
                local.update { if (it.action == event.id) it.copy(action = null) else it }
                write { service.deleteAction(event.id) }
            }

            is DeckEditorEvent.Assign ->
                write { service.assign(service.own, event.device, event.deck) }
            is DeckEditorEvent.Unassign ->
                write { service.unassign(service.own, event.device) }

            is DeckEditorEvent.Try ->
                library.value?.actions?.get(event.id)?.value?.let { runTry(it) }
            is DeckEditorEvent.TryDraft ->
                runTry(event.action)
            DeckEditorEvent.DismissProblem ->
                local.update { it.copy(problem = null) }
        }
    }

    /**
     * Marks the action as being tried and clears the previous outcome. When tryIt returns, the
     * outcome is stored and trying cleared only if this action is still the one being tried.
     */
    private fun runTry(action: DeckAction) {
        local.update { it.copy(trying = action.id, tried = null) }
        scope.launch {
            val outcome = tryIt(action)
            local.update { if (it.trying == action.id) it.copy(trying = null, tried = outcome) else it }
        }
    }

    /**
     * Transforms return null when an edit doesn't apply to the deck; that null is handed to
     * changeDeck with the rest.
     */
    private fun change(transform: (Deck) -> Deck?) {
        // Without a selected deck, no edit is written.
        val id = local.value.deck ?: return
        write { service.changeDeck(service.own, id, transform) }
    }

    private fun write(block: suspend () -> DeckWrite) {
        scope.launch {
            // Sets saving and clears the previous problem before the write starts. The result then
            // sets saving back once no write is running and stores a failure reason only for
            // DeckWrite.Failed, otherwise keeping any failure already stored.
            local.update { it.copy(saving = true, problem = null, writes = it.writes + 1) }
            val result = block()
            local.update {
                val left = it.writes - 1
                it.copy(saving = left > 0, problem = (result as? DeckWrite.Failed)?.reason ?: it.problem, writes = left)
            }
        }
    }

    private fun stateOf(library: DeckLibrary?, all: List<DeckDevice>, local: Local): DeckEditorUiState {
        // Before the library loads, only the locally known query and write status are shown, and
        // everything else keeps its default.
        if (library == null) return DeckEditorUiState(
            query = local.query,
            saving = local.saving,
            problem = local.problem,
        )

        val deckNames: Map<String, String> =
            library.decks.mapValues { it.value.value.name }

        // A device with no assignment gets a null deck and name. An assignment naming a deck
        // missing from the library keeps its id but gets a null name.
        val devices = all.map { device ->
            val on = library.assignments[device.fingerprint]?.deck
            AssignableDevice(
                fingerprint = device.fingerprint,
                name = device.name,
                deck = on,
                deckName = on?.let(deckNames::get),
            )
        }

        // Sorting on lowercased names keeps names that differ only in case next to each other.
        val decks = library.decks.values
            .map { it.value }
            .map { deck ->
                DeckSummary(
                    id = deck.id,
                    name = deck.name,
                    orientation = deck.orientation,
                    columns = deck.columns,
                    devices = library.devicesOn(deck.id).size,
                )
            }
            .sortedBy { it.name.lowercase() }

        val actions = library.actions.values
            .map { it.value }
            .map { ActionSummary(it.id, it.name, it.icon, it.colour, library.usage(it.id)) }
            .filter {
                // Blank text shows every action. Otherwise the trimmed text is matched
                // case-insensitively, so " vol " matches "Volume".
                local.query.isBlank() || it.name.contains(local.query.trim(), ignoreCase = true)
            }
            .sortedBy { it.name.lowercase() }

        // A selected id that no longer exists in the library resolves to null.
        val deck = local.deck?.let { library.decks[it]?.value }
        val action = local.action?.let { library.actions[it]?.value }
        // Keeps the page index inside the selected deck. Page 3 on a deck with two pages becomes
        // 1, and the stored Local page is left unchanged.
        val page = if (deck == null) 0 else local.page.coerceIn(0, deck.pages.lastIndex)

        // Passes false positionally for the first field, which the unloaded branch above leaves at
        // its default.
        return DeckEditorUiState(
            false,
            waiting = library.waiting,
            decks = decks,
            actions = actions,
            query = local.query,
            deck = deck,
            page = page,
            usedBy = deck?.let { d -> devices.filter { it.deck == d.id } }.orEmpty(),
            devices = devices,
            action = action,
            actionUsage = action?.let { library.usage(it.id) } ?: 0,
            saving = local.saving,
            problem = local.problem,
            trying = local.trying,
            tried = local.tried,
        )
    }

    /** Replaces the page at [index] with the result of [change]; null when either is missing. */
    private fun Deck.withPage(index: Int, change: (DeckPage) -> DeckPage?): Deck? {
        // Returns null if the index is outside the pages or the change itself returns null.
        val page = pages.getOrNull(index) ?: return null
        val next = change(page) ?: return null
        // Works on a fresh mutable copy of the page list, so the receiver deck's list is not
        // modified.
        return copy(pages = pages.toMutableList().also { it[index] = next })
    }

    /** Defaults for a newly created action, and the stats offered by the editor. */
    companion object {
        const val NEW_ACTION_NAME = "New action"
        const val NEW_ACTION_ICON = "bolt"
        /**
         * Offers every Stat entry, in declaration order.
         */
        val STATS: List<Stat> = Stat.entries
    }
}
