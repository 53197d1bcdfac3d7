package now.getlinked.designsystem.components

import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkSizes

/** Measured card geometry of the carousel row. */
data class ArtCarouselLayout(
    /** Width of every card. */
    val cardWidth: Dp,
    /** Whether the viewport holds the centered card plus the next card's peek band. */
    val sideBySide: Boolean
) {
    /** Card, gap and peek band when [sideBySide], otherwise the whole [available] width. */
    fun viewport(available: Dp): Dp =
        if (sideBySide) cardWidth + ArtCarouselGap + LinkSizes.artCarouselPeek else available
}
