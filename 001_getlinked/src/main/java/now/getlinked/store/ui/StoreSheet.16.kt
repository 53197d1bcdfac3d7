/*
 * Renders parts of a store offer card: a price block laid out inside a flow row and a sale chip
 * row. The price block always shows the current price, then adds a struck-through regular price
 * and a secondary label only when they exist. The chip pairs a star icon with a formatted sale
 * string. Both are private, so only code in this file can call them, supplying the flow row or
 * spacing scope they extend.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_star
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_hero_sale
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/**
 * As a FlowRowScope extension, the texts emitted here are placed by the enclosing flow row and
 * wrap to a new line when space runs out.
 */
@Composable
private fun FlowRowScope.priceContent(
    card: OfferCardUiState,
    large: Boolean,
) {
    // The large flag changes only the current price's style; the regular price and label keep
    // fixed styles either way.
    Text(
        text = card.price,
        style =
            if (large) {
                MaterialTheme.typography.headlineMedium
            } else {
                MaterialTheme.typography.titleLarge
            },
    )
    // Regular price shown struck through next to the current price
    card.regularPrice?.let { regular ->
        Text(
            text = regular,
            style =
                MaterialTheme.typography.titleMedium.copy(
                    textDecoration = TextDecoration.LineThrough,
                ),
            color = LinkTheme.colors.text3,
        )
    }
    // When priceLabel returns null, no label Text is emitted at all.
    priceLabel(card)?.let { label ->
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
    }
}

/**
 * Extending LinkSpacing lets the s1_5, s3 and s4 spacing tokens be used unqualified.
 */
@Composable
private fun LinkSpacing.saleChipRow(mostSavedPercent: Int) {
    Row(
        modifier = Modifier.padding(horizontal = s3, vertical = s1_5),
        horizontalArrangement = Arrangement.spacedBy(s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null contentDescription the icon is treated as decorative, so accessibility
        // services read only the sale text.
        Icon(painter = painterResource(DesignRes.drawable.ic_star), contentDescription = null, modifier = Modifier.size(s4))
        // mostSavedPercent fills the format argument of store_hero_sale, so a value of 30 is
        // substituted into that string's placeholder.
        Text(
            text =
                stringResource(
                    Res.string.store_hero_sale,
                    mostSavedPercent,
                ),
            style = MaterialTheme.typography.labelLarge,
        )
    }
}
