/*
 * Builds an outline by joining two rounded rectangles with a path union. For example, at 200×100
 * px with notch 40 and upper 30, the area below y = 30 and left of x = 40 lies outside the shape.
 */
package now.getlinked.remote.ui

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

// Union of a full-width top band of height `upper` and a lower block starting `notch` from the left.
private class ReturnShape(
    private val notch: Dp,
    private val upper: Dp,
    private val corner: Dp,
) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // Every corner of both rectangles uses this same radius.
        val radius = CornerRadius(with(density) { corner.toPx() })
        val band = Path().apply { addRoundRect(RoundRect(0f, 0f, size.width, with(density) { upper.toPx() }, radius)) }
        val rest = Path().apply {
            // This block spans the full height from the top, so it overlaps the band and the union
            // has no seam.
            addRoundRect(RoundRect(with(density) { notch.toPx() }, 0f, size.width, size.height, radius))
        }
        // The notch is always measured from the left edge, because layoutDirection is never read.
        val body = Path().apply { op(band, rest, PathOperation.Union) }
        // A Generic outline is needed because the union is neither a plain nor a rounded
        // rectangle.
        return Outline.Generic(body)
    }
}
