/*
 * Splits a fixed-height area between a top and a bottom slot, driven by an animated progress
 * value, and measures each of four children at its slot's exact size. The two children in a slot
 * are placed at the same offset, so they draw over each other.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.State
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.util.lerp
import kotlin.math.roundToInt
import kotlin.ranges.coerceAtLeast
import now.getlinked.designsystem.LinkSizes

/**
 * Stacks four children in two slots separated by [gapDp]: the first two share the top slot, the
 * last two share the bottom one. As [grown] goes from 0 to 1 the top slot shrinks from everything
 * left beside a compact bottom slot down to [LinkSizes.heroCompact]; the bottom slot takes the rest.
 */
internal class HeroMediaStackPolicy(
    private val gapDp: Dp,
    private val grown: State<Float>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        // Dp values are turned into pixels inside the measure scope, so they follow the current
        // density.
        val gap = gapDp.roundToPx()
        val compactHeight = LinkSizes.heroCompact.roundToPx()
        val available = constraints.maxHeight
        // Example: with 800 px available, a 16 px gap and a 200 px compact height, this gives 584.
        // When the area is too short, it is raised to the compact height, so the top slot never
        // starts below compact.
        val topLimit = (available - gap - compactHeight).coerceAtLeast(compactHeight)
        // Reading the state during measure means each change of progress triggers a new measure
        // pass without recomposing the content.
        val progress = grown.value
        val topHeight = lerp(topLimit.toFloat(), compactHeight.toFloat(), progress).roundToInt()
        // For 800 px: progress 0 gives a top of 584 and a bottom of 200, and progress 1 gives a
        // top of 200 and a bottom of 584; clamping keeps a short area from going negative.
        val bottomHeight = (available - gap - topHeight).coerceAtLeast(0)
        val width = constraints.maxWidth
        val placeables = measurables.mapIndexed { index, measurable ->
            measurable.measure(Constraints.fixed(width, if (index < 2) topHeight else bottomHeight))
        }
        // The layout always takes the full max height, and the code indexes four placeables, so
        // exactly four children are expected.
        return layout(width, available) {
            placeables[0].placeRelative(0, 0)
            placeables[1].placeRelative(0, 0)
            placeables[2].placeRelative(0, topHeight + gap)
            placeables[3].placeRelative(0, topHeight + gap)
        }
    }
}
