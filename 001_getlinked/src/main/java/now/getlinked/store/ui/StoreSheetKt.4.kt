/*
 * Builds store sheet pieces from an OfferCardUiState: the card body of a non-spotlight offer and
 * the chips for its tag row. The body is a row with a text column on the left and a buy button on
 * the right. Whether the buy button is enabled or loading comes from the caller's enabled and
 * buying flags.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_pay_once
import now.getlinked.ui.resources.store_save
import org.jetbrains.compose.resources.stringResource

// Card content of a non-spotlight offer: tags, label, price and the buy button.
@Composable
private fun ColumnScope.OtherOfferContent(
    spacing: LinkSpacing,
    card: OfferCardUiState,
    buying: Boolean,
    enabled: Boolean,
    onBuy: () -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        // The weight makes the text column take all the width the button leaves, so the button
        // keeps its natural size.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.s1),
        ) {
            OfferTags(card)
            // A one-time offer shows the fixed pay-once label in place of its title, whatever the
            // title holds.
            Text(
                if (card.period == OfferPeriod.Once) {
                    stringResource(Res.string.store_pay_once)
                } else {
                    card.title
                },
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.labelLarge,
            )
            Price(card, large = false)
            UnconfirmedLine(card)
        }
        // enabled || buying keeps the button enabled during its own purchase even when the caller
        // disables buying, while loading shows that purchase is in progress.
        PillButton(
            buyText(card),
            onBuy,
            modifier = Modifier.testTag(buyTag(card)).purchaseOrigin(buying),
            style = PillStyle.Tonal,
            enabled = enabled || buying,
            loading = buying,
        )
    }
}

// Badge chip and savings chip, each shown only when the offer has one.
@Composable
private fun FlowRowScope.OfferTagChips(card: OfferCardUiState) {
    // A null badge or savePercent adds no chip, and the badge always comes before the savings
    // chip.
    card.badge?.let {
        Chip(it, style = ChipStyle.Primary)
    }
    card.savePercent?.let {
        // savePercent is passed as the format argument of the store_save string.
        Chip(stringResource(Res.string.store_save, it), style = ChipStyle.Success)
    }
}

// Preview handler that ignores every event.
private fun onSheetPreviewEvent(event: StoreEvent) = Unit
