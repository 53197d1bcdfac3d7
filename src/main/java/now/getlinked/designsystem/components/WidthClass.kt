/*
 * Sorts a screen width into three classes at the 600 dp and 840 dp thresholds, then caps a
 * preferred sidebar width by class and hides the sidebar when compact.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

enum class WidthClass {
    Compact, Medium, Expanded;

    companion object {
        val MediumMin: Dp = 600.dp
        val ExpandedMin: Dp = 840.dp
        private val MediumSidebarMax: Dp = 216.dp
        private val ExpandedSidebarMax: Dp = 264.dp

        /**
         * Lower bounds are inclusive: exactly 600 dp gives Medium, and 840 dp gives Expanded.
         */
        fun of(width: Dp): WidthClass = when {
            width < MediumMin -> Compact
            width < ExpandedMin -> Medium
            else -> Expanded
        }
    }

    fun sidebarWidth(preferred: Dp): Dp = when (this) {
        Compact -> 0.dp
        Medium -> minOf(preferred, MediumSidebarMax)
        Expanded -> minOf(preferred, ExpandedSidebarMax)
    }
}
