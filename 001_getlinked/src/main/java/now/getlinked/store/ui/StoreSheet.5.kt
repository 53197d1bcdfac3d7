/*
 * Builds the Pro offers section from one Offers state, working out a spotlight card and an enabled
 * flag first, then placing the same plans block either beside the hero in a row or below it in a
 * column.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme

// Pro offers section of the store sheet: the hero sits beside the plan options
// when there is room for both, otherwise they stack.
@Composable
private fun ProOffers(
    state: StoreUiState.Offers,
    onEvent: (StoreEvent) -> Unit,
    lead: String,
    sideBySide: Boolean,
) {
    val spacing = LinkTheme.spacing

    // Spotlight the recommended offer, falling back to the first one.
    val spotlight = state.cards.firstOrNull { it.recommended } ?: state.cards.first()
    // Purchase controls are live only when no purchase is in flight and neither restoring nor
    // moving is set; any one of the three disables them.
    val enabled = state.buying == null && !state.restoring && !state.moving

    // Defined once so both layouts emit identical options and button; ProOptions takes the
    // inverted flag, meaning disabled.
    val plans = @Composable {
        ProOptions(state, onEvent, !enabled)
        // The click sends Select only when the spotlight offer has a tier; with a null tier it
        // does nothing.
        BrutalistButton(
            text = purchaseSheetCta(interval = spotlight.offer.billingInterval)(),
            onClick = { spotlight.offer.tier?.let { onEvent(StoreEvent.Select(it)) } },
            variant = BrutalistButtonVariant.SECONDARY,
            fullWidth = true,
            enabled = enabled,
        )
    }

    if (sideBySide) {
        // Hero on the left, plan options stacked in the column beside it.
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            verticalAlignment = Alignment.Top,
        ) {
            // Both children take weight 1f, so hero and plans split the row width evenly.
            ProHero(
                cards = state.cards,
                lead = lead,
                modifier = Modifier.weight(1f),
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.s3),
                horizontalAlignment = Alignment.Start,
            ) {
                plans()
            }
        }
    } else {
        // Stacked, the hero keeps its default modifier and the plans follow directly under it.
        ProHero(state.cards, lead)
        plans()
    }
}
