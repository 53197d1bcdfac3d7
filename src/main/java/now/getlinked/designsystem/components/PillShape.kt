/*
 * Builds a flattened pill outline for any element size. For a 100×40 element, h = 29.6 and top =
 * 5.2, so the pill spans y 5.2 to 34.8 across the full 100 width, with 14.8 corner radii.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * The flattened Linked pill: a [Shape] whose outline keeps 74% of the element height, centered
 * vertically (13% shaved from top and bottom each), spans the full width, and whose corners are
 * half of that flattened height.
 */
private object PillShape : Shape {
    /**
     * The outline is computed from size alone, so any element using this shape gets the same
     * proportions at every size.
     */
    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        val h = size.height * 0.74f
        // Splitting the leftover height evenly keeps the pill centered.
        val top = (size.height - h) / 2f
        // A radius of h / 2 makes the short ends fully semicircular.
        return Outline.Rounded(
            RoundRect(
                left = 0f,
                top = top,
                right = size.width,
                bottom = top + h,
                cornerRadius = CornerRadius(h / 2f, h / 2f)
            )
        )
    }
}
