/*
 * The measure policy behind ListRow: a leading slot, a text column taking the width left over, and
 * a trailing slot, told apart by their RowSlot layout ids.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

/** The layout ids of a ListRow's three children. */
internal enum class RowSlot { Leading, Text, Trailing }

/**
 * Leading and trailing take their natural width, the text the rest (minus a 12dp gap beside
 * each present slot). Children are centered vertically in the row, or top-aligned when
 * [alignTop].
 */
internal class RowMeasurePolicy(private val alignTop: Boolean) : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val gap = 12.dp.roundToPx()
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val leading = measurables.firstOrNull { it.layoutId == RowSlot.Leading }?.measure(loose)
        val trailing = measurables.firstOrNull { it.layoutId == RowSlot.Trailing }?.measure(loose)
        val sides = (leading?.let { it.width + gap } ?: 0) + (trailing?.let { it.width + gap } ?: 0)
        val textMax = if (constraints.hasBoundedWidth) (constraints.maxWidth - sides).coerceAtLeast(0) else Constraints.Infinity
        val text = measurables.first { it.layoutId == RowSlot.Text }.measure(loose.copy(maxWidth = textMax))
        val width = if (constraints.hasBoundedWidth) constraints.maxWidth else sides + text.width
        val height = maxOf(leading?.height ?: 0, text.height, trailing?.height ?: 0)
            .coerceIn(constraints.minHeight, constraints.maxHeight)
        fun y(h: Int) = if (alignTop) 0 else (height - h) / 2
        return layout(width, height) {
            var x = 0
            leading?.let { it.placeRelative(x, y(it.height)); x += it.width + gap }
            text.placeRelative(x, y(text.height))
            trailing?.let { it.placeRelative(width - it.width, y(it.height)) }
        }
    }
}
