/*
 * Composable pieces of the store sheet that render offer cards, the sale chip, price rows and the
 * Pro hero art from OfferCardUiState values. Each one reads spacing, colour and shape tokens from
 * LinkTheme and MaterialTheme, builds an outer container, and hands those values and the offer
 * state to a content helper that lays out the inside. Buy callbacks and the buying and enabled
 * flags pass straight through to those helpers. UnconfirmedLine and SaleChip return early and
 * compose nothing when there is nothing to show.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_unconfirmed
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun UnconfirmedLine(card: OfferCardUiState) {
    // The early return means a confirmed offer adds no node at all, so callers need no visibility
    // check of their own.
    if (!card.unconfirmed) return
    Text(
        text = stringResource(Res.string.store_unconfirmed),
        color = LinkTheme.colors.primary,
        style = MaterialTheme.typography.labelLarge,
    )
}

/** The Pro hero illustration, drawn on a canvas from the body, screen and tile colours. */
@Composable
private fun ProArt(modifier: Modifier = Modifier) {
    val colors = LinkTheme.colors
    val body = colors.onPrimaryContainer
    val screen = MaterialTheme.colorScheme.primary
    val tiles = listOf(
        colors.primaryContainer,
        MaterialTheme.colorScheme.tertiaryContainer,
        colors.successTint,
    )
    // List equality is structural, so the freshly built tiles list still matches the key on
    // recomposition; the draw lambda is rebuilt only when one of the colours actually changes.
    val onDraw: DrawScope.() -> Unit = remember(tiles, body, screen, colors) {
        { proArtDraw(body, screen, colors, tiles, this) }
    }
    // The ratio is width over height, so a 260 dp wide canvas is 200 dp tall.
    Canvas(modifier.aspectRatio(1.3f), onDraw)
}

/** The Pro hero card: a soft gradient wash behind the hero content for the given offers and lead line. */
@Composable
private fun ProHero(cards: List<OfferCardUiState>, lead: String, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    val wash = Brush.linearGradient(
        listOf(colors.primaryContainer, MaterialTheme.colorScheme.tertiaryContainer),
    )
    // The Surface paints no fill of its own, and the gradient is passed to the content helper
    // instead.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = LinkTheme.shapes.deviceHero,
        color = Color.Transparent,
        contentColor = colors.onPrimaryContainer,
    ) {
        proHeroContent(wash, spacing, cards, lead)
    }
}

/** The store-wide sale chip in tertiary colours, showing the largest saving; nothing is shown when no offer has one. */
@Composable
internal fun SaleChip(cards: List<OfferCardUiState>) {
    val spacing = LinkTheme.spacing
    // Offers without a saving drop out before the maximum is taken; savings of null, 20 and 35
    // give 35, while an empty list or all nulls returns before the Surface is composed.
    val most = cards.mapNotNull { it.savePercent }.maxOrNull() ?: return
    Surface(
        shape = LinkTheme.shapes.pill,
        color = MaterialTheme.colorScheme.tertiary,
        contentColor = MaterialTheme.colorScheme.onTertiary,
    ) {
        saleChipContent(spacing, most)
    }
}

/** A product's price line, laid out as a flowing row aligned to the bottom. */
@Composable
internal fun Price(card: OfferCardUiState, large: Boolean) {
    // Items wrap onto a new line when the width runs out, and bottom alignment keeps a large price
    // and smaller labels on a common bottom edge.
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        itemVerticalAlignment = Alignment.Bottom,
    ) {
        priceContent(card, large, this)
    }
}

/** The spotlight offer: a full-width raised card holding the offer and its buy action. */
@Composable
private fun SpotlightOffer(card: OfferCardUiState, buying: Boolean, enabled: Boolean, onBuy: () -> Unit) {
    val spacing = LinkTheme.spacing
    // Both offer cards take their test tag from offerTag, so tests find either kind of card by the
    // same rule.
    TonalCard(
        Modifier.fillMaxWidth().testTag(offerTag(card)),
        tone = CardTone.Raised,
        contentPadding = PaddingValues(spacing.s4),
    ) {
        spotlightContent(spacing, card, onBuy, buying, enabled, this)
    }
}

/** A compact full-width card for any other offer, with its buy action. */
@Composable
private fun OtherOffer(card: OfferCardUiState, buying: Boolean, enabled: Boolean, onBuy: () -> Unit) {
    val spacing = LinkTheme.spacing
    // Unlike the spotlight card, this card keeps the default tone and uses a smaller vertical
    // padding (s3) than its horizontal padding (s4), which makes it shorter.
    TonalCard(
        Modifier.fillMaxWidth().testTag(offerTag(card)),
        contentPadding = PaddingValues(horizontal = spacing.s4, vertical = spacing.s3),
    ) {
        otherOfferContent(spacing, card, onBuy, buying, enabled, this)
    }
}
