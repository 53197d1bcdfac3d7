/*
 * Gives a card the natural height of an unplaced first child and places only the second child at
 * that size; it needs at least two children, and any after the second are never measured.
 */
package now.getlinked.link.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

// The first child only sizes the card: its height at full width fixes the size
// the second child fills, and only the second child is placed.
private object SkeletonCardMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val width = constraints.maxWidth
        // Min sizes are zero and height is unbounded, so this reads the skeleton's natural height
        // at this width.
        val skeleton = measurables[0].measure(Constraints(maxWidth = width))
        // Fixed constraints force the body to exactly this size, whatever its own content would
        // prefer.
        val body = measurables[1].measure(Constraints.fixed(width = width, height = skeleton.height))
        return layout(width = width, height = skeleton.height) { body.place(0, 0) }
    }
}
