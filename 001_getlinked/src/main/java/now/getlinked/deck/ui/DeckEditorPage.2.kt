/*
 * Renders the deck editor's column layout and its loading indicator. DeckEditorColumns derives the
 * selected cell, default names and stat placement from the UI state. It builds composable slots
 * for the center and inspector and hands them to DeckEditorColumnsLayout inside
 * BoxWithConstraints. The selected cell is one MutableState shared by the center and the layout,
 * and edits travel upward through onEvent and onRecorderEvent.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ButtonSpinner
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_loading
import now.getlinked.ui.resources.deck_editor_new_deck_name
import now.getlinked.ui.resources.deck_editor_new_page_name
import org.jetbrains.compose.resources.stringResource

// Column layout of the deck editor: the selected cell is reset whenever the deck or page changes,
// and the inspector only gets a placement when the selected cell holds a stat tile.
@Composable
private fun DeckEditorColumns(
    state: DeckEditorUiState,
    onEvent: (DeckEditorEvent) -> Unit,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
    drag: EditorDrag,
    startSelected: GridCell?,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val deck = state.deck
    // Keying remember on the deck id and page index recreates the state with startSelected
    // whenever either changes, so a cell chosen on another page never stays selected.
    val selected = remember(deck?.id, state.page) { mutableStateOf(startSelected) }
    // New names are numbered one past the current count: with 3 decks the next deck is named with
    // 4, and with no deck loaded the page count is taken as 0, so the page name uses 1.
    val decksName = stringResource(Res.string.deck_editor_new_deck_name, state.decks.size + 1)
    val pageName = stringResource(Res.string.deck_editor_new_page_name, (deck?.pages?.size ?: 0) + 1)
    // Null when nothing is selected, the page index is out of range, the cell is empty, or the
    // item there is not a stat tile.
    val statPlacement = selected.value?.let { cell ->
        deck?.pages?.getOrNull(state.page)?.at(cell.x, cell.y)
    }?.takeIf { it.item is PlacedItem.StatTile }
    val inspector: @Composable (Modifier) -> Unit = {
        DeckEditorInspector(statPlacement, state, onEvent, deck, onRecorderEvent, it)
    }

    val center: @Composable (Modifier) -> Unit = {
        DeckEditorCenter(deck, state, onEvent, drag, selected, pageName, it)
    }
    BoxWithConstraints(modifier.fillMaxSize()) {
        // Passing the BoxWithConstraints scope as this lets the layout read the incoming size
        // constraints.
        DeckEditorColumnsLayout(spacing, state, onEvent, drag, selected, deck, decksName, center, inspector, this)
    }
}

@Composable
private fun DeckEditorLoading(modifier: Modifier = Modifier) {
    // The test tag lets end-to-end tests detect the loading state.
    Box(modifier.fillMaxWidth().testTag("e2e:deck.editor.loading"), contentAlignment = Alignment.Center) {
        Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5), verticalAlignment = Alignment.CenterVertically) {
            ButtonSpinner(size = DeckDp.d20)
            Text(stringResource(Res.string.deck_editor_loading), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyLarge)
        }
    }
}
