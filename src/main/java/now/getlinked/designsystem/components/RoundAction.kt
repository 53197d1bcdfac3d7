/*
 * A round action: a circular icon button with its label beneath, as in a row of device actions.
 * Selected fills the circle with the primary colour; rotating turns the icon while work runs;
 * disabled dims the whole action and ignores taps.
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme

/** The width of one round action, label included. */
val RoundActionSize: Dp = 72.dp

@Composable
fun RoundAction(
    painter: Painter,
    onClick: () -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    isSelected: Boolean = false,
    enabled: Boolean = true,
    isRotating: Boolean = false,
) {
    val colors = MaterialTheme.colorScheme
    Column(
        modifier.dimmedUnless(enabled),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Surface(
            onClick = logged("round action $label", onClick),
            enabled = enabled,
            shape = CircleShape,
            color = if (isSelected) colors.primary else colors.surfaceContainerHigh,
            contentColor = if (isSelected) colors.onPrimary else colors.onSurface,
            modifier = Modifier.size(LinkTheme.density.control),
        ) {
            val turn = if (isRotating) {
                val angle by rememberInfiniteTransition(label = "roundAction").animateFloat(
                    0f, 360f, infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart), label = "turn",
                )
                angle
            } else 0f
            Box(contentAlignment = Alignment.Center) {
                Icon(painter, contentDescription = null, modifier = Modifier.size(22.dp).rotate(turn))
            }
        }
        Text(
            label,
            style = MaterialTheme.typography.labelMedium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            textAlign = TextAlign.Center,
        )
    }
}
