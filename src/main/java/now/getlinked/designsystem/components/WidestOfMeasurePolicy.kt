/*
 * Measures every sizer child loosely and takes the widest as the target width. It then measures
 * the one pill child with that width as its minimum and reports the pill's size as its own.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.MultiContentMeasurePolicy
import androidx.compose.ui.unit.Constraints

/**
 * Width = the widest sizer child; the single pill child is measured at that width.
 * Assumes the pill actually respects the minWidth it is given. Height is left to the pill.
 */
private object WidestOfMeasurePolicy : MultiContentMeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<List<Measurable>>, constraints: Constraints
    ): MeasureResult {
        val sizers = measurables[0]
        val pills = measurables[1]

        val loose = constraints.copy(minWidth = 0)
        val naturalWidest = sizers.maxOfOrNull { it.measure(loose).width } ?: 0
        // Respect the incoming minWidth, capped at maxWidth.
        val width = maxOf(naturalWidest, constraints.minWidth).coerceAtMost(constraints.maxWidth)

        // single() throws unless exactly one pill child is supplied.
        val pillPlaceable = pills.single()
            .measure(constraints.copy(minWidth = width))

        return layout(pillPlaceable.width, pillPlaceable.height) {
            pillPlaceable.place(0, 0)
        }
    }
}
