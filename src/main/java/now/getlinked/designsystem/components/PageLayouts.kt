/*
 * Width-driven page layout: DevicePageLayout picks a device page's margins, column count and hero
 * arrangement from the width it gets; EvenGrid lays cells out in equal columns (and, when asked,
 * equal rows); CardFlow puts cards side by side on a wide window and stacks them on a narrow one.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme

/** How a device hero places its art and name: stacked, side by side, or on one line. */
enum class HeroArrangement { Stacked, Beside, OneLine }

/**
 * A device page's layout for one width: side [margin], content [maxWidth], tile [columns], the
 * [hero] arrangement, and whether it is the TV page ([tv], which takes focus on its first tile).
 */
@Immutable
data class DevicePageLayout(
    val margin: Dp,
    val maxWidth: Dp,
    val columns: Int,
    val hero: HeroArrangement,
    val tv: Boolean,
) {
    /** The content width on a page [width] wide: inside both margins, at most [maxWidth]. */
    fun containerWidth(width: Dp): Dp = minOf(width - margin * 2, maxWidth).coerceAtLeast(0.dp)

    companion object {
        /** The layout for a page [width] wide; [tv] for the 10-foot page. */
        fun of(width: Dp, tv: Boolean = false): DevicePageLayout = when {
            tv -> DevicePageLayout(LinkSizes.tvOverscanSide, 1200.dp, 4, HeroArrangement.OneLine, tv = true)
            width < 600.dp -> DevicePageLayout(16.dp, 600.dp, 2, HeroArrangement.Stacked, tv = false)
            width < 840.dp -> DevicePageLayout(24.dp, 720.dp, 3, HeroArrangement.Beside, tv = false)
            else -> DevicePageLayout(32.dp, 960.dp, 4, HeroArrangement.OneLine, tv = false)
        }
    }
}

/** The layout of the device page around; null outside one. */
val LocalDevicePageLayout = staticCompositionLocalOf<DevicePageLayout?> { null }

/** Which rows of an [EvenGrid] share a height: each row its own, or the whole grid one. */
enum class EvenRows { PerRow, WholeGrid }

/**
 * [count] (or [itemCount]) cells in equal columns [gap] apart, [columns] wide or as many as
 * [columnsFor] gives for the width. Each cell in a row takes the row's tallest height (with
 * [EvenRows.WholeGrid], the grid's tallest). [content] gets the index and the cell's modifier.
 */
@Composable
fun EvenGrid(
    count: Int = 0,
    modifier: Modifier = Modifier,
    columns: Int? = null,
    columnsFor: ((Dp) -> Int)? = null,
    gap: Dp = LinkTheme.spacing.s2,
    evenRows: EvenRows = EvenRows.PerRow,
    itemCount: Int? = null,
    content: @Composable (index: Int, cellModifier: Modifier) -> Unit,
) {
    val cells = itemCount ?: count
    BoxWithConstraints(modifier.fillMaxWidth()) {
        val cols = (columns ?: columnsFor?.invoke(maxWidth) ?: 2).coerceAtLeast(1)
        SubcomposeLayout { constraints ->
            val gapPx = gap.roundToPx()
            val cellWidth = ((constraints.maxWidth - gapPx * (cols - 1)) / cols).coerceAtLeast(0)
            // First pass at the natural height, to find each row's tallest cell.
            val natural = subcompose("measure") { repeat(cells) { i -> Box { content(i, Modifier) } } }
                .map { it.measure(Constraints(minWidth = cellWidth, maxWidth = cellWidth)).height }
            val whole = natural.maxOrNull() ?: 0
            val rowHeights = natural.chunked(cols).map { if (evenRows == EvenRows.WholeGrid) whole else it.max() }
            // Second pass at the row height.
            val placeables = subcompose("place") { repeat(cells) { i -> Box { content(i, Modifier.fillMaxSize()) } } }
                .mapIndexed { i, m -> m.measure(Constraints.fixed(cellWidth, rowHeights[i / cols])) }
            val height = rowHeights.sum() + gapPx * (rowHeights.size - 1).coerceAtLeast(0)
            layout(constraints.maxWidth, height) {
                var y = 0
                rowHeights.forEachIndexed { r, h ->
                    for (c in 0 until cols) {
                        val i = r * cols + c
                        if (i < placeables.size) placeables[i].placeRelative(c * (cellWidth + gapPx), y)
                    }
                    y += h + gapPx
                }
            }
        }
    }
}

/**
 * Lays [cards] (or [items]) side by side in equal widths once the window reaches
 * [LinkSizes.sideBySideMin], stacked below it. Each card gets its slot's modifier.
 */
@Composable
fun CardFlow(
    cards: List<@Composable (Modifier) -> Unit> = emptyList(),
    modifier: Modifier = Modifier,
    items: List<@Composable (Modifier) -> Unit>? = null,
    gap: Dp = LinkTheme.spacing.s4,
) {
    val all = items ?: cards
    BoxWithConstraints(modifier.fillMaxWidth()) {
        if (maxWidth >= LinkSizes.sideBySideMin && all.size > 1) {
            Row(horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.Top) {
                all.forEach { card -> card(Modifier.weight(1f)) }
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(gap)) {
                all.forEach { card -> card(Modifier.fillMaxWidth()) }
            }
        }
    }
}
