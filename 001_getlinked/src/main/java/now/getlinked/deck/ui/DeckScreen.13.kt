/*
 * Renders the deck screen inside a preview frame, seeding an ArrangeState so the content can
 * appear mid-drag without any gesture.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import now.getlinked.deck.application.DeckTile
import now.getlinked.deck.application.DeckUiState
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen

// Shows the deck screen content on the given preview screen, optionally with a tile
// already lifted at the given position.
@Composable
private fun DeckOn(
    screen: PreviewScreen,
    state: DeckUiState,
    labels: Boolean = true,
    focused: Int? = null,
    lifted: DeckTile? = null,
    liftedAt: Offset = Offset.Zero,
    canArrange: Boolean = true,
) {
    PreviewOnScreen(screen) {
        // Keyed only on lifted, so changing liftedAt alone keeps the earlier state and its old
        // topLeft.
        val arrange = remember(lifted) {
            // Sets dragged and topLeft before the first composition, so the lifted tile shows at
            // liftedAt at once.
            ArrangeState().also {
                it.dragged = lifted
                it.topLeft = liftedAt
            }
        }
        // Arguments are positional and must follow DeckScreenContent's parameter order; the
        // callbacks do nothing, and sampleHistory is remembered so it is built only once.
        DeckScreenContent(
            state,
            { },
            "Jordan's MacBook Pro",
            { },
            Modifier,
            { },
            labels,
            canArrange,
            remember { sampleHistory() },
            arrange,
            focused,
        )
    }
}
