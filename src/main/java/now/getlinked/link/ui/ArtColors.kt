package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import now.getlinked.designsystem.LinkTheme

/** The colours device art is drawn in: the body, the screen, and at least three accent tiles. */
data class ArtColors(val body: Color, val screen: Color, val tiles: List<Color>)

/** Device art colours from the current theme. */
@Composable
fun artColors(): ArtColors {
    val colors = LinkTheme.colors
    return ArtColors(
        body = colors.text2,
        screen = colors.primaryContainer,
        tiles = listOf(colors.primary, colors.successTint, colors.warningTint),
    )
}

/**
 * A rounded box given in fractions of the canvas: ([x0], [y0]) to ([x1], [y1]), its [corner]
 * radius a fraction of the width.
 */
internal fun DrawScope.box(color: Color, x0: Float, y0: Float, x1: Float, y1: Float, corner: Float, alpha: Float = 1f) =
    drawRoundRect(
        color = color,
        topLeft = Offset(x0 * size.width, y0 * size.height),
        size = Size((x1 - x0) * size.width, (y1 - y0) * size.height),
        cornerRadius = CornerRadius(corner * size.width),
        alpha = alpha,
    )

/**
 * A device's screen inside its body, in the same fractions as [box]. [radius], in pixels, rounds
 * its corners when given; a foldable's screen shows its hinge at [fold] of its width, marked with
 * a darker line when [crease].
 */
internal fun DrawScope.screen(
    art: ArtColors,
    x0: Float,
    y0: Float,
    x1: Float,
    y1: Float,
    fold: Float? = null,
    crease: Boolean = false,
    radius: Float? = null,
) {
    box(art.screen, x0, y0, x1, y1, corner = radius?.let { it / size.width } ?: 0.03f)
    if (fold != null && crease) {
        val x = x0 + (x1 - x0) * fold
        box(art.body, x - 0.002f, y0, x + 0.002f, y1, corner = 0f, alpha = 0.3f)
    }
}
