/*
 * Draws the store hero banner: a box filled with the given brush that holds a sale chip, a
 * headline row with optional art, and a lead paragraph. The box's measured width sets both the
 * art's size and whether the art appears. When the art would squeeze the headline below its
 * font-scaled minimum width, the headline gets the row alone.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.LineBreak
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.store_hero_body
import now.getlinked.ui.resources.store_hero_title
import org.jetbrains.compose.resources.stringResource

@Composable
private fun heroWashBox(
    wash: Brush,
    spacing: LinkSpacing,
    cards: List<OfferCardUiState>,
    lead: String?,
) {
    // Size the art off the box rather than the screen: 42% of the box width,
    // clamped to the art's size range.
    BoxWithConstraints(Modifier.background(wash)) {
        // Show the art only when the headline, scaled by the user's font scale,
        // still fits beside it after padding and spacing.
        val artSize = (maxWidth * 0.42f).coerceIn(LinkSizes.macArtMin, LinkSizes.macArtMax)
        // Takes the box width minus the side padding (s5 on each side), the row gap and the art.
        // For example, a 400 width with s5 20, s3 12 and art clamped to 168 leaves 400 - 40 - 12 -
        // 168 = 180.
        val headlineBudget = maxWidth - spacing.s5 * 2 - spacing.s3 - artSize
        // The minimum grows with font scale. At scale 1.3 a 140 minimum needs 182, so the 180
        // above hides the art.
        val showArt = headlineBudget >= LinkSizes.storeHeadlineMinWidth * LocalDensity.current.fontScale
        Column(
            modifier = Modifier.padding(spacing.s5),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalAlignment = Alignment.Start,
        ) {
            SaleChip(cards)
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The headline takes the leftover width and wraps; the art keeps
                // its fixed width, so the two never compete for space.
                Text(
                    stringResource(Res.string.store_hero_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.headlineMedium.copy(lineBreak = LineBreak.Heading),
                )
                // When the art is hidden, the spacedBy gap is not added, because it goes only
                // between children.
                if (showArt) ProArt(Modifier.width(artSize))
            }
            // A null lead falls back to the bundled body string.
            Text(
                lead ?: stringResource(Res.string.store_hero_body),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
