/*
 * Renders the deck screen by branching on the state's status. The loading, waiting and no-deck
 * states each show the deck bar above a centred placeholder, while the ready state hands every
 * input to DeckReady. Before any layout, a keyed effect copies stat readings from all pages' tiles
 * into the shared StatHistory. The effect reruns only when the pages value changes, not on every
 * recomposition. User actions leave only through the onEvent, onBack and onEditOnMac callbacks.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckStatus
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.LoadingIndicator
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_features
import now.getlinked.designsystem.resources.ic_hourglass_top
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.deck_choose_note
import now.getlinked.ui.resources.deck_choose_title
import now.getlinked.ui.resources.deck_no_decks_body
import now.getlinked.ui.resources.deck_no_decks_title
import now.getlinked.ui.resources.deck_waiting_body
import now.getlinked.ui.resources.deck_waiting_title
import org.jetbrains.compose.resources.stringResource

/**
 * Keeps no state of its own. labels, canArrange, history, arrange and focused matter to the layout
 * only when the status is Ready; the other branches ignore them.
 */
@Composable
fun DeckScreenContent(
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
    macName: String,
    onBack: () -> Unit,
    modifier: Modifier,
    onEditOnMac: (() -> Unit)?,
    labels: Boolean,
    canArrange: Boolean,
    history: StatHistory,
    arrange: ArrangeState,
    focused: Int?,
) {
    // Records each stat card's current reading into the history whenever the pages change.
    LaunchedEffect(state.pages) {
        for (page in state.pages) for (tile in page.tiles) {
            // A tile that is not a stat card, or a stat card with no stat, is skipped with
            // continue, so the scan goes on to the remaining tiles.
            val card = tile.content as? DeckTileContent.StatCard ?: continue
            val stat = card.stat ?: continue
            // If graphValue gives null, nothing is recorded for that stat; only non-null values
            // reach history.record.
            graphValue(stat, card.reading)?.let { history.record(stat, it) }
        }
    }
    // The screen test tag sits on the outer column, so it is present whatever the status is.
    Column(modifier = modifier.fillMaxSize().testTag("e2e:deck.screen")) {
        when (state.status) {
            DeckStatus.Loading -> {
                DeckBar(state, macName, onBack, onEvent, onEditOnMac, false)
                // weight(1f) lets the box fill the height left below the bar, so the indicator is
                // centred in that remaining space.
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    LoadingIndicator(color = LinkTheme.colors.primary, modifier = Modifier.semantics { testTag = "e2e:deck.loading" })
                }
            }
            DeckStatus.Waiting -> {
                DeckBar(state, macName, onBack, onEvent, onEditOnMac, false)
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    EmptyState(painterResource(Res.drawable.ic_hourglass_top), stringResource(UiRes.string.deck_waiting_title), stringResource(UiRes.string.deck_waiting_body))
                }
            }
            DeckStatus.NoDeck -> {
                DeckBar(state, macName, onBack, onEvent, onEditOnMac, false)
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // An empty choices list means there are no decks at all. Otherwise the user is
                    // asked to pick one, with macName inserted into the note text.
                    if (state.choices.isEmpty()) {
                        EmptyState(painterResource(Res.drawable.ic_features), stringResource(UiRes.string.deck_no_decks_title), stringResource(UiRes.string.deck_no_decks_body))
                    } else {
                        EmptyState(painterResource(Res.drawable.ic_features), stringResource(UiRes.string.deck_choose_title), stringResource(UiRes.string.deck_choose_note, macName))
                    }
                }
            }
            DeckStatus.Ready -> DeckReady(state, onEvent, macName, onBack, onEditOnMac, labels, canArrange, history, arrange, focused)
        }
    }
}
