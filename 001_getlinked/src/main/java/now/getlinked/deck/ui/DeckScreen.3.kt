/*
 * Renders the deck once it is ready, with arrange mode swapping the normal bar, offline line and
 * page dots for an arrange bar and footer. The pager and `state.page` are kept in step in both
 * directions: a page change in the state animates the pager, and a page the user swipes to is sent
 * back as a `SelectPage` event.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.NavChipRow
import now.getlinked.designsystem.components.PagerDots
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_page_of
import org.jetbrains.compose.resources.stringResource

// Lays out the deck's top bar, the page chips, the pager and the page indicator.
@Composable
private fun ColumnScope.DeckReady(
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
    macName: String,
    onBack: () -> Unit,
    onEditOnMac: () -> Unit,
    labels: Boolean,
    canArrange: Boolean,
    history: StatHistory,
    arrange: ArrangeState,
    focused: Int?,
) {
    val arranging = state.arranging
    val pageNames = state.pages.map { it.name }

    if (arranging) {
        ArrangeBar(state, onEvent)
    } else {
        DeckBar(state, macName, onBack, onEvent, onEditOnMac, showName = true)
        if (!state.connected) OfflineLine(macName, onConnect = { onEvent(DeckEvent.Connect) })
    }

    // Page chips appear only when there is more than one page to pick from.
    if (pageNames.size > 1) {
        NavChipRow(
            Modifier.padding(bottom = LinkTheme.spacing.s2_5),
            LinkTheme.spacing.s3_5,
        ) {
            navChipRowContent(pageNames, arrange, arranging, state, onEvent)
        }
    }

    val pager = rememberPagerState(
        initialPage = state.page.coerceIn(0, (state.pages.size - 1).coerceAtLeast(0)),
    ) { state.pages.size }
    // The long-running collector below reads the latest `state.page` through this, without being
    // restarted when the page changes.
    val page by rememberUpdatedState(state.page)

    // Follow page changes coming from the state, as long as the page exists.
    LaunchedEffect(state.page, state.pages.size) {
        if (pager.currentPage != state.page && state.page in state.pages.indices) {
            pager.animateScrollToPage(state.page)
        }
    }

    // Report pages the user swiped to.
    LaunchedEffect(pager) {
        // Only settled pages that differ from the state's page are reported, so a scroll started
        // by the effect above, which ends on `state.page`, sends no event back.
        snapshotFlow { pager.settledPage }.collect { if (it != page) onEvent(DeckEvent.SelectPage(it)) }
    }

    HorizontalPager(
        state = pager,
        modifier = Modifier.weight(1f).fillMaxWidth(),
        beyondViewportPageCount = 0,
        userScrollEnabled = !arranging && state.pages.size > 1,
        key = { it },
    ) { index ->
        pagerPageContent(state, arranging, labels, history, arrange, onEvent, canArrange, focused, index)
    }

    if (arranging) {
        ArrangeFoot(state.pages.size > 1, arrange)
    } else if (state.pages.size > 1) {
        PagerDots(
            state.pages.size,
            state.page,
            stringResource(Res.string.deck_page_of, state.page + 1, state.pages.size),
            Modifier.fillMaxWidth().padding(vertical = LinkTheme.spacing.s3),
        )
    }
}
