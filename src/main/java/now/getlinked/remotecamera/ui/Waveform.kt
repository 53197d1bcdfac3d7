/*
 * The audio levels heard from a device, oldest first, as a row of bars: each level (0 to 1) is a
 * bar's share of the height, centred on the middle line.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import now.getlinked.designsystem.LinkTheme

@Composable
fun Waveform(levels: List<Float>, modifier: Modifier = Modifier) {
    val colour = LinkTheme.colors.primary
    Canvas(modifier) {
        if (levels.isEmpty()) return@Canvas
        val slot = size.width / levels.size
        val bar = slot * 0.6f
        levels.forEachIndexed { i, level ->
            // A silent level still shows as a thin bar.
            val h = (size.height * level.coerceIn(0f, 1f)).coerceAtLeast(bar)
            drawRoundRect(
                colour,
                topLeft = Offset(i * slot + (slot - bar) / 2, (size.height - h) / 2),
                size = Size(bar, h),
                cornerRadius = CornerRadius(bar / 2),
            )
        }
    }
}
