/*
 * Draws a row of dots, one per page, with the current dot wider and drawn in the primary colour.
 * Each dot animates its own width and colour, so when current changes the old dot shrinks while
 * the new one grows. The position is reported to accessibility services only as a state
 * description made from label.
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme

/**
 * The pager's position read as dots.
 *
 * Current page on `primary`, the rest on `strokeStrong`. The current dot is wider; width and
 * color animate between states. State is announced through [semantics] in words ([label]) — the
 * dots themselves are chrome. Hidden when there is nothing to page between.
 *
 * @param label the position in the user's language, e.g. "Page 2 of 5".
 */
@Composable
public fun PagerDots(
    count: Int,
    current: Int = 0,
    label: String? = null,
    modifier: Modifier = Modifier,
    // The page and its description under the names other call sites give them.
    selected: Int? = null,
    contentDescription: String? = null,
) {
    val current = selected ?: current
    val label = label ?: contentDescription.orEmpty()
    // With fewer than two pages nothing is emitted, not even an empty Row.
    if (count < 2) return
    // Remembered per label, so the semantics modifier gets the same lambda until label changes.
    val description: SemanticsPropertyReceiver.() -> Unit = remember(label) {
        { stateDescription = label }
    }
    Row(
        modifier = modifier.semantics(properties = description),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // If current is outside 0 until count, no dot is selected and every dot is drawn at the
        // plain width and colour.
        repeat(count) { page ->
            val selected = page == current
            // Each animation state is tied to the dot's position in repeat. If count changes, dots
            // keep their state by index.
            val width by animateDpAsState(
                if (selected) LinkSizes.pagerDotCurrent else LinkSizes.pagerDot,
            )
            val color by animateColorAsState(
                if (selected) LinkTheme.colors.primary else LinkTheme.colors.strokeStrong,
            )
            // Height is always pagerDot. CircleShape rounds the wider current dot into a pill, and
            // only its width differs from the others.
            Box(
                modifier = Modifier
                    .size(width, LinkSizes.pagerDot)
                    .clip(CircleShape)
                    .background(color),
            )
        }
    }
}
