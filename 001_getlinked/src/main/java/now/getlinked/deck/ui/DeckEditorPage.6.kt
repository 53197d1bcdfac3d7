/*
 * Lays out the deck editor from the width its BoxWithConstraints parent reports. The deck list
 * always keeps a fixed-width column on the left, and its callbacks become DeckEditorEvents sent
 * through onEvent. The centre and inspector are slots that each get a full-width modifier, so the
 * caller supplies their content while this code places and scrolls them.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.domain.Deck
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkSpacing

// Minimum width at which the centre and inspector panes get columns of their own.
private val ThreeColumns = DeckDp.d980

// Places the deck list beside the centre and inspector panes: three columns when the
// space is wide, otherwise the centre and inspector are stacked in one scrolling column.
@Composable
private fun BoxWithConstraintsScope.DeckEditorColumnsContent(
    spacing: LinkSpacing,
    state: DeckEditorUiState,
    onEvent: (DeckEditorEvent) -> Unit,
    drag: EditorDrag,
    selected: MutableState<String?>,
    deck: Deck,
    decksName: String,
    center: @Composable (Modifier) -> Unit,
    inspector: @Composable (Modifier) -> Unit,
) {
    // The comparison is inclusive, so a width of exactly ThreeColumns already gets three columns.
    val three = maxWidth >= ThreeColumns
    // The list and inspector widths both step up at the d1200 breakpoint. In the stacked layout
    // inspectorWidth goes unused.
    val listWidth = if (maxWidth >= DeckDp.d1200) DeckDp.d280 else DeckDp.d244
    val inspectorWidth =
        if (maxWidth >= DeckDp.d1200) DeckDp.d380 else DeckDp.d340

    // Pinning to the top keeps shorter panes from centring vertically.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(spacing.s4),
        verticalAlignment = Alignment.Top,
    ) {
        // The add action creates a deck named decksName. Name and stat picks go to helpers that
        // receive the selected state or the current deck.
        DeckListColumn(
            state = state,
            onEvent = onEvent,
            drag = drag,
            onNameSelected = { onNameSelected(onEvent, selected, it) },
            onStatSelected = { onStatSelected(deck, state, onEvent, it) },
            onAddSelected = { onEvent(DeckEditorEvent.NewDeck(decksName)) },
            modifier = Modifier.width(listWidth).fillMaxHeight(),
        )
        if (three) {
            // weight(1f) gives the centre whatever width the list and inspector leave. Each pane
            // has its own scroll state, so scrolling one doesn't move the other.
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState()),
            ) {
                center(Modifier.fillMaxWidth())
            }
            Column(
                modifier = Modifier.width(inspectorWidth).fillMaxHeight().verticalScroll(rememberScrollState()),
            ) {
                inspector(Modifier.fillMaxWidth())
            }
        } else {
            // A single scroll state covers both panes here, with spacing.s4 between centre and
            // inspector.
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(spacing.s4),
            ) {
                center(Modifier.fillMaxWidth())
                inspector(Modifier.fillMaxWidth())
            }
        }
    }
}
