/*
 * Builds the deck screen's page chips and per-page content for a pager of tile pages. navChipRow
 * draws one chip per page name, sends a TurnPage event on click, and stores each chip's root
 * bounds in the shared ArrangeState so a dragged tile can be dropped onto a page. pageContent
 * shows either an empty-state message or a DeckPageGrid for a single pager page. The grid is given
 * pageFit as its onTurnPage callback, which asks firstFree for a free spot on the target page
 * using the deck's column count. ArrangeState is shared between the chips and the grid, and it
 * holds the chip bounds, the chip under the drag and the dragged tile.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckPageUi
import now.getlinked.deck.application.DeckUiState
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.NavChip
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_features
import now.getlinked.ui.resources.deck_empty_page_body
import now.getlinked.ui.resources.deck_empty_page_title
import org.jetbrains.compose.resources.stringResource

/** Semantics with an empty content description. */
internal fun Modifier.clearContentDescription(): Modifier = semantics {
    contentDescription = ""
}

/** Semantics that use [label] as the content description. */
internal fun Modifier.setNameDescription(label: String): Modifier = semantics {
    contentDescription = label
}

/**
 * First free spot for a `w`×`h` tile on page `toPage`, or null when there is no
 * such page.
 */
internal fun pageFit(state: DeckUiState, toPage: Int, w: Int, h: Int): Pair<Int, Int>? =
    state.pages.getOrNull(toPage)?.let { firstFree(it, w, h, state.columns) }

/** Current value of the page index state. */
internal fun pageOf(pageState: State<Int>): Int = pageState.value

/**
 * The position of each name in pageNames is used as the page index for the TurnPage event, for the
 * key in arrange.chips and for the comparison with state.page.
 */
@Composable
private fun RowScope.navChipRow(
    pageNames: List<String>,
    arrange: ArrangeState,
    arranging: Boolean,
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
) {
    // For example, with state.page at 0 and a tile dragged over chip 2, only chip 2 is on. With no
    // drag, only chip 0 is on.
    pageNames.forEachIndexed { index, name ->
        val over = arrange.overChip == index
        // While a tile is being dragged, the chip under it is highlighted instead of
        // the current page.
        val on = if (arranging && arrange.dragged != null) over else index == state.page
        // Keyed on onEvent and index, so NavChip gets the same callback across recompositions
        // until either one changes.
        val onClick = remember(onEvent, index) {
            { onEvent(DeckEvent.TurnPage(index)) }
        }
        // Records each chip's bounds so a dragged tile can be dropped onto it.
        val onPositioned = remember(arrange, index) {
            { coords: LayoutCoordinates -> arrange.chips[index] = coords.boundsInRoot() }
        }
        NavChip(
            name,
            null,
            on,
            onClick,
            Modifier.onGloballyPositioned(onPositioned),
        )
    }
}

/**
 * An empty page still gets a grid while arranging, so the message only appears outside arrange
 * mode.
 */
@Composable
private fun PagerScope.pageContent(
    state: DeckUiState,
    arranging: Boolean,
    labels: Boolean,
    history: StatHistory,
    arrange: ArrangeState,
    onEvent: (DeckEvent) -> Unit,
    canArrange: Boolean,
    focused: Int?,
    index: Int,
) {
    // Plain indexing throws when index is outside state.pages, so the pager's page count must not
    // exceed the list's size.
    val tiles: DeckPageUi = state.pages[index]
    if (tiles.tiles.isEmpty() && !arranging) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            EmptyState(
                painterResource(Res.drawable.ic_features),
                stringResource(now.getlinked.ui.resources.Res.string.deck_empty_page_title),
                stringResource(now.getlinked.ui.resources.Res.string.deck_empty_page_body),
            )
        }
    } else {
        // Starting an arrange is ignored when arranging isn't allowed.
        val onStartArrange = remember(canArrange, onEvent) {
            { if (canArrange) onEvent(DeckEvent.StartArrange) }
        }
        // Keyed on state, so the lambda always sees the current pages and columns. For example,
        // pageFit(state, 5, 2, 1) with three pages returns null, because getOrNull finds no page
        // 5.
        val onTurnPage = remember(state) {
            { toPage: Int, w: Int, h: Int -> pageFit(state, toPage, w, h) }
        }
        DeckPageGrid(
            tiles = tiles,
            page = index,
            columns = state.columns,
            connected = state.connected,
            labels = labels,
            arranging = arranging,
            history = history,
            arrange = arrange,
            onEvent = onEvent,
            onStartArrange = onStartArrange,
            onTurnPage = onTurnPage,
            // Only the current page receives the focused tile.
            focus = if (index == state.page) focused else null,
        )
    }
}
