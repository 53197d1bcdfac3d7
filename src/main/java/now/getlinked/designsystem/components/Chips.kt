/*
 * Small status marks: Chip is a tinted label (optionally with a leading mark), StatusDot the
 * online dot of a device (pulsing while a link is being made), ProBadge the mark on Pro-only
 * actions.
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme

/** Container and content colors of a chip in [ChipStyle]. */
@Composable
internal fun ChipStyle.colors(): Pair<Color, Color> {
    val colors = LinkTheme.colors
    return when (this) {
        ChipStyle.Success -> colors.successTint to colors.success
        ChipStyle.Primary -> colors.primaryContainer to colors.onPrimaryContainer
        ChipStyle.Warning -> colors.warningTint to colors.warning
        ChipStyle.Neutral -> colors.surfaceHigh to colors.text2
    }
}

/**
 * A status chip: [text] (or [label]) on the [style]'s tint, after an optional [leading] mark or
 * [leadingIcon] / [icon] glyph.
 */
@Composable
fun Chip(
    text: String? = null,
    modifier: Modifier = Modifier,
    style: ChipStyle = ChipStyle.Neutral,
    leading: (@Composable () -> Unit)? = null,
    label: String? = null,
    leadingIcon: Painter? = null,
    icon: Painter? = null,
) {
    val (container, content) = style.colors()
    val glyph = leadingIcon ?: icon
    Row(
        modifier = modifier
            .heightIn(min = 24.dp)
            .background(container, LinkTheme.shapes.pill)
            .padding(horizontal = LinkTheme.spacing.s2_5, vertical = LinkTheme.spacing.s0_5),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalContentColor provides content) {
            leading?.invoke()
            if (glyph != null) Icon(glyph, contentDescription = null, modifier = Modifier.size(14.dp))
            Text(text ?: label.orEmpty(), style = MaterialTheme.typography.labelMedium, maxLines = 1)
        }
    }
}

/**
 * A device's status dot: lit in [color] (success by default) while [online], dimmed otherwise;
 * [pulse] breathes it while a link is being made. The other Boolean names are the same
 * flags under the names older call sites use.
 */
@Composable
fun StatusDot(
    online: Boolean = false,
    modifier: Modifier = Modifier,
    pulse: Boolean = false,
    size: Dp = 8.dp,
    color: Color? = null,
    connected: Boolean = false,
    pulsing: Boolean = false,
    on: Boolean = false,
    isOnline: Boolean = false,
) {
    val lit = online || connected || on || isOnline
    val tint = color ?: if (lit) LinkTheme.colors.success else LinkTheme.colors.text3
    val breathe = if (pulse || pulsing) {
        val alpha by rememberInfiniteTransition(label = "statusDot").animateFloat(
            initialValue = 1f,
            targetValue = 0.35f,
            animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
            label = "statusDotAlpha",
        )
        alpha
    } else 1f
    Box(
        modifier
            .size(size)
            .alpha(breathe)
            .background(if (lit) tint else tint.copy(alpha = 0.5f), CircleShape),
    )
}

/** The mark on Pro-only actions; [compact] drops the side padding for tight rows. */
@Composable
fun ProBadge(modifier: Modifier = Modifier, compact: Boolean = false) {
    val (container, content) = Feature.Pro.tone(MaterialTheme.colorScheme).let { it.container to it.content }
    Text(
        text = "PRO",
        modifier = modifier
            .background(container, LinkTheme.shapes.pill)
            .padding(horizontal = if (compact) LinkTheme.spacing.s1 else LinkTheme.spacing.s2, vertical = 1.dp),
        color = content,
        style = MaterialTheme.typography.labelSmall,
        maxLines = 1,
    )
}
