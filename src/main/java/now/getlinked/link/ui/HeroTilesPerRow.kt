/*
 * Works out how many hero action tiles fit on each line, then builds those lines. heroTilesPerRow
 * yields a count suited to the perRow argument of HeroTilesLines.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme

/**
 * How many action tiles go on one row inside [rowWidth]. Without [roomy] every tile stays on a
 * single row. Otherwise as many [LinkSizes.androidActionWidth] slots as fit (at least one) decide
 * the number of lines, and the tiles are then spread evenly over those lines.
 */
internal fun heroTilesPerRow(
    rowWidth: Dp,
    count: Int,
    roomy: Boolean,
    gap: Dp,
): Int {
    // A count of zero or below is treated as one tile, so the result is never zero.
    val total = count.coerceAtLeast(1)
    if (!roomy) return total
    // n tiles with n−1 gaps fit when n·(w+g) ≤ width+g. For example, a 360dp row, an 8dp gap and
    // an 80dp tile give 368/88 = 4.18, which truncates to 4.
    val fit = ((rowWidth + gap) / (LinkSizes.androidActionWidth + gap)).toInt()
        .coerceIn(1, total)
    // Ceiling division: 5 tiles with 4 fitting need 2 lines.
    val lines = (total + fit - 1) / fit
    // The tiles are then spread over those lines: 5 tiles on 2 lines gives 3 per row, so the lines
    // hold 3 and 2 rather than 4 and 1.
    return (total + lines - 1) / lines
}

/**
 * Lays [tiles] out in lines of at most [perRow] (`Column` of `Row`s, `SpaceEvenly` per line). A
 * short line is padded with weighted spacers up to [perRow]. [perRow] is clamped to at least one
 * tile per line when chunking, so no tiles are dropped.
 */
@Composable
internal fun HeroTilesLines(
    tiles: List<@Composable RowScope.() -> Unit>,
    perRow: Int,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        horizontalAlignment = Alignment.Start,
    ) {
        // chunked rejects a size of zero or below, so the clamp is what keeps a bad perRow from
        // throwing.
        tiles.chunked(perRow.coerceAtLeast(1)).forEach { line ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // Each tile runs in the row's scope, so it can apply its own weight or alignment.
                line.forEach { tile -> tile() }
                // Fill the missing slots of a short line.
                repeat(perRow - line.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
