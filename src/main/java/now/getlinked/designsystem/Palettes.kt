/*
 * Fixed colour sets for single screens: the brand colours of the store sheet, the flashing frames
 * of the ringing screen, the tint taken from a track's artwork, and the three window lights of
 * the session window. Also the reorder scroll step of the shortcut bar.
 */
package now.getlinked.designsystem

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The brand colours. */
object LinkBrand {
    val Teal = Color(0xFF0F9D8A)
    val Cornflower = Color(0xFF5B8DEF)
    val Lavender = Color(0xFFA78BFA)
    val Ink = Color(0xFF111827)
    val Snow = Color(0xFFFAFAFA)
}

/** The frames a ringing screen flashes through. */
object RingFlash {
    /** Alternating primary and error frames on [scheme]. */
    fun of(scheme: ColorScheme): List<RingFrame> = listOf(
        RingFrame(scheme.primary, scheme.onPrimary),
        RingFrame(scheme.error, scheme.onError),
    )
}

/** A backdrop colour taken from a track's artwork, dark enough for white text. */
object ArtworkTint {
    val onTint: Color = Color.White
    val onTintMuted: Color = Color.White.copy(alpha = 0.7f)

    /** The artwork's average colour, darkened to sit under [onTint]. */
    fun of(artwork: ImageBitmap): Color {
        val pixels = artwork.toPixelMap()
        val stepX = (pixels.width / 16).coerceAtLeast(1)
        val stepY = (pixels.height / 16).coerceAtLeast(1)
        var r = 0f
        var g = 0f
        var b = 0f
        var n = 0
        for (y in 0 until pixels.height step stepY) for (x in 0 until pixels.width step stepX) {
            val c = pixels[x, y]
            r += c.red; g += c.green; b += c.blue; n++
        }
        if (n == 0) return Color.DarkGray
        val shade = 0.55f
        return Color(r / n * shade, g / n * shade, b / n * shade)
    }
}

/** The close, minimise and zoom lights of a window's title bar. */
object WindowLights {
    val red = Color(0xFFFF5F57)
    val yellow = Color(0xFFFEBC2E)
    val green = Color(0xFF28C840)
}

/** How far the shortcut bar scrolls per step while a dragged key sits at its edge. */
object ShortcutReorder {
    val scrollStep: Dp = 24.dp
}
