/*
 * The small art that says something is under way (an offer or an ask waiting on the other side):
 * a primary-coloured dot that breathes.
 */
package now.getlinked.link.ui

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme

@Composable
fun RunningArt(modifier: Modifier = Modifier) {
    val colour = LinkTheme.colors.primary
    val breath by rememberInfiniteTransition(label = "running").animateFloat(
        initialValue = 0.5f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(700), RepeatMode.Reverse),
        label = "running.breath",
    )
    Canvas(modifier) { drawCircle(colour, radius = size.minDimension / 2 * breath) }
}
