/*
 * Holds the deck editor page's private composables and helpers, which report every user change
 * upward as a DeckEditorEvent through onEvent instead of editing the deck directly. The selected
 * grid cell lives in a MutableState that callers share, so the grid, the helpers and the content
 * composable all read and write the same selection. DeckInspectorPane decides what the side pane
 * shows, and DeckEditorContent either shows the grid tool or a notice when no deck exists.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.domain.Placement
import now.getlinked.deck.domain.Stat
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_no_deck_body
import now.getlinked.ui.resources.deck_editor_no_deck_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

// File-level declarations of the deck editor page: a preview, the inspector pane for a
// selected stat or action, the editor content, and small helpers.

@Preview
@Composable
private fun DeckProblemNoticesPreview() = LinkTheme(LinkDensity.Pointer) {
    // Shows two sample notices with fixed text and no-op actions, divided by a rule, only for the
    // preview.
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        DeckNoticeCard(
            title = "That deck won't fit on a Deck",
            body = "This deck has:\n• 2 overlapping placements on Page 1\nA Deck holds up to 4 pages, up to 9 tiles wide and 11 tiles tall.",
            action = "Review before sending",
            onAction = {},
            modifier = Modifier,
        )
        HorizontalDivider()
        DeckNoticeCard(
            title = "That deck won't fit on a Deck",
            body = "One deck page has:\n• 10 stats\n• 5 stat tile(s) covering no stat\nA page holds up to 9 stats.",
            action = "Review before sending",
            onAction = {},
            modifier = Modifier,
        )
    }
}

private fun selectActionAndClear(onEvent: (DeckEditorEvent) -> Unit, selectCell: MutableState<GridCell?>, actionId: String) {
    // The cell selection is dropped before the action is selected, so the two selections are not
    // both set after this call.
    selectCell.value = null
    onEvent(DeckEditorEvent.SelectAction(actionId))
}

private fun updateOrigin(origin: MutableState<Offset>, coordinates: LayoutCoordinates) {
    // Position is taken in root coordinates, so every origin stored this way shares the same
    // reference frame.
    origin.value = coordinates.positionInRoot()
}

private fun placeDefaultStat(deck: Deck?, state: DeckEditorUiState, onEvent: (DeckEditorEvent) -> Unit, stat: Stat) {
    // With no deck there is nowhere to place, so no event is sent.
    val current = deck ?: return
    val (width, height) = defaultStatSize(stat)
    // A null cell means no free area of that width and height was found on the current page, and
    // the stat is silently not placed.
    firstFreeCell(current, state.page, width, height)?.let { cell ->
        onEvent(DeckEditorEvent.PlaceStat(defaultStatTile(stat), cell.x, cell.y, width, height))
    }
}

@Composable
private fun DeckInspectorPane(statPlacement: Placement?, state: DeckEditorUiState, onEvent: (DeckEditorEvent) -> Unit, deck: Deck?, onRecorderEvent: (DeckActionRecorderEvent) -> Unit, modifier: Modifier) {
    // The safe cast yields null both when nothing is selected and when the placement holds
    // something other than a stat tile.
    val tile = statPlacement?.item as? PlacedItem.StatTile
    // A selected stat tile wins over a selected action, and with neither nothing is drawn.
    when {
        // Keying on position and stat restarts the inspector's remembered state whenever another
        // tile is selected.
        statPlacement != null && tile != null -> key(statPlacement.x, statPlacement.y, tile.stat) {
            DeckStatInspector(statPlacement, tile, state.actions, onEvent, modifier)
        }
        state.action != null -> key(state.action!!.id) {
            // The boolean is true only while the action being tried is this same action.
            DeckActionInspector(state.action!!, state.actionUsage, deck, state.page, state.trying == state.action!!.id, state.tried, onEvent, onRecorderEvent, modifier)
        }
    }
}

@Composable
private fun DeckEditorContent(deck: Deck?, state: DeckEditorUiState, onEvent: (DeckEditorEvent) -> Unit, drag: EditorDrag, selectCell: MutableState<GridCell?>, pageNameDraft: String, modifier: Modifier) {
    // With no deck, the notice has no action label and its callback does nothing.
    if (deck == null) DeckNoticeCard(stringResource(Res.string.deck_editor_no_deck_title), stringResource(Res.string.deck_editor_no_deck_body), null, {}, modifier) else {
        // Choosing an action from the grid sends SelectAction without clearing the cell selection,
        // and a new page takes the name draft from the latest composition.
        DeckGridTool(
            state,
            deck,
            onEvent,
            drag,
            selectCell.value,
            { selectCell.value = it },
            { onEvent(DeckEditorEvent.SelectAction(it)) },
            { onEvent(DeckEditorEvent.AddPage(pageNameDraft)) },
            modifier,
        )
    }
}
