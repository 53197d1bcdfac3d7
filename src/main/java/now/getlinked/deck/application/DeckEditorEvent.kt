/*
 * Defines the closed set of commands a Deck editor accepts, as immutable values grouped by
 * concern: deck settings, pages, grid placement, actions, device assignment and trying actions.
 * Because the interface is sealed, an exhaustive when over it must handle every case, so adding a
 * command stops such handlers compiling until they cover it.
 */
package now.getlinked.deck.application

import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckOrientation
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.link.domain.Fingerprint

/** Everything the Deck editor can be told. */
sealed interface DeckEditorEvent {
    data class Search(val query: String) : DeckEditorEvent

    /**
     * The id is nullable, so a receiver must also handle an event that names no deck.
     */
    data class SelectDeck(val id: String?) : DeckEditorEvent
    /**
     * The orientation defaults to Portrait when the caller leaves it out.
     */
    data class NewDeck(val name: String, val orientation: DeckOrientation = DeckOrientation.Portrait) : DeckEditorEvent
    data class RenameDeck(val name: String) : DeckEditorEvent
    /**
     * Carries no data, so it names no deck; as a data object it is a single shared instance with a
     * readable toString.
     */
    data object DeleteDeck : DeckEditorEvent
    data class SetOrientation(val orientation: DeckOrientation) : DeckEditorEvent

    /** Set the grid's column count. */
    data class SetColumns(val columns: Int) : DeckEditorEvent

    // --- Pages ---
    data class AddPage(val name: String) : DeckEditorEvent
    /**
     * Pages are addressed by Int position, not by name.
     */
    data class RenamePage(val page: Int, val name: String) : DeckEditorEvent
    data class RemovePage(val page: Int) : DeckEditorEvent
    data class SelectPage(val page: Int) : DeckEditorEvent

    /** Pin (or clear, with null) the page's app. */
    data class FollowApp(val page: Int, val app: String?) : DeckEditorEvent

    /** Place an action at (x, y). */
    data class Place(val action: String, val x: Int, val y: Int) : DeckEditorEvent

    /** Place a stat tile at (x, y), spanning w×h cells. */
    data class PlaceStat(val tile: PlacedItem.StatTile, val x: Int, val y: Int, val w: Int = 1, val h: Int = 1) : DeckEditorEvent

    /** Replace the stat tile at (x, y). */
    data class EditStat(val x: Int, val y: Int, val tile: PlacedItem.StatTile) : DeckEditorEvent

    /** Resize whatever sits at (x, y) to w×h. */
    data class ResizeStat(val x: Int, val y: Int, val w: Int, val h: Int) : DeckEditorEvent

    /** Move what sits at one cell of one page to a cell of another page. */
    data class Move(val fromPage: Int, val x: Int, val y: Int, val toPage: Int, val toX: Int, val toY: Int) :
        DeckEditorEvent

    /**
     * Unlike Move, this carries only a cell and no page number.
     */
    data class TakeOff(val x: Int, val y: Int) : DeckEditorEvent

    // --- Actions ---
    data class SelectAction(val id: String?) : DeckEditorEvent
    data object NewAction : DeckEditorEvent
    data class SaveAction(val action: DeckAction) : DeckEditorEvent
    data class DeleteAction(val id: String) : DeckEditorEvent

    // --- Device assignment: which Deck a device uses ---
    data class Assign(val device: Fingerprint, val deck: String) : DeckEditorEvent
    /**
     * Needs only the device Fingerprint, since no deck has to be named.
     */
    data class Unassign(val device: Fingerprint) : DeckEditorEvent

    // --- Try: run an action now, saved or still being built ---
    data class Try(val id: String) : DeckEditorEvent
    /**
     * Carries the whole DeckAction instead of an id, so an action that has not been saved can
     * still be run.
     */
    data class TryDraft(val action: DeckAction) : DeckEditorEvent
    data object DismissProblem : DeckEditorEvent
}
