/*
 * Measures the buttons and the optional pill first, decides from their widths whether the pill
 * fits, and only then measures the title with the width left over. Children are read by position:
 * buttons, then title, then the optional pill. Every child is centred vertically in the full
 * incoming max height.
 */
package now.getlinked.sessionwindow.ui

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing

/**
 * Lays out the title bar's three items in one row: the buttons, the title and
 * an optional pill.
 *
 * The pill keeps its natural width and the title takes the rest. When the
 * pill cannot fit beside the buttons and a minimal title, it is left out
 * rather than clipped.
 */
internal class TerminalTitleBarMeasurePolicy(private val spacing: LinkSpacing) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
        val gap = spacing.s2.roundToPx()
        val height = constraints.maxHeight

        // Dropping the minimums lets each child report its natural size instead of being stretched
        // to the parent's minimum.
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val buttons = measurables[0].measure(loose)
        // The third child is optional, so getOrNull gives null when only buttons and title are
        // passed.
        val pill = measurables.getOrNull(2)?.measure(loose)

        // The pill is only shown if a title of at least this width still fits.
        val minimumTitle = (LinkSizes.sessionWindowBar * 3).roundToPx()
        // Example: maxWidth 400, buttons 60, gap 8, minimumTitle 90, pill 100 gives 60+8+90+8+100
        // = 266 ≤ 400, so the pill is shown.
        val showPill = pill != null &&
            buttons.width + gap + minimumTitle + gap + pill.width <= constraints.maxWidth

        // With the numbers above the budget is 400−60−8−(100+8) = 224. When the buttons alone
        // overflow it goes negative, so it is clamped to zero below.
        val titleBudget = constraints.maxWidth - buttons.width - gap -
            if (showPill) pill!!.width + gap else 0
        val title = measurables[1].measure(loose.copy(maxWidth = titleBudget.coerceAtLeast(0)))

        // The row always takes the full max width, and the pill sits flush against the right edge.
        return layout(constraints.maxWidth, height) {
            buttons.place(0, (height - buttons.height) / 2)
            title.place(buttons.width + gap, (height - title.height) / 2)
            if (showPill) {
                pill!!.place(constraints.maxWidth - pill.width, (height - pill.height) / 2)
            }
        }
    }
}
