/*
 * The press preview drawn over a tapped key: a square with the key's legend, faded out over the
 * time the popup state gives it and then released; placed over its row without taking room in it.
 * Also the semantics a key cap carries for its locked state.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameMillis
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.remote.domain.KeyPopupState

/** Whether a key cap that can be held is locked on. */
val KeyLocked: SemanticsPropertyKey<Boolean> = SemanticsPropertyKey("KeyLocked")

var SemanticsPropertyReceiver.keyLocked by KeyLocked

/**
 * The popup of [size] showing [legend] at [letter] size, at the [alpha] read while drawing;
 * [crossed] strikes the legend through (the key was held when pressed, so the press let it go).
 */
@Composable
fun MacKeyPopup(
    legend: String,
    size: Dp,
    letter: TextUnit,
    modifier: Modifier = Modifier,
    alpha: () -> Float = { 1f },
    tag: String = "e2e:remote.keyPopup",
    crossed: Boolean = false,
) {
    val shape = LinkTheme.shapes.md
    Box(
        modifier
            .size(size)
            .graphicsLayer { this.alpha = alpha() }
            .shadow(LinkSizes.keyPopupElevation, shape)
            .background(LinkTheme.colors.surfaceHigh, shape)
            .testTag(tag),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            legend,
            color = LinkTheme.colors.onSurface,
            fontSize = letter,
            fontWeight = FontWeight.SemiBold,
            textDecoration = if (crossed) TextDecoration.LineThrough else null,
            maxLines = 1,
        )
    }
}

/** Draws the element at ([x], [y]) from its parent's top-start corner, taking no room there. */
fun Modifier.overlayAt(x: Dp, y: Dp): Modifier = layout { measurable, _ ->
    val placeable = measurable.measure(Constraints())
    layout(0, 0) { placeable.place(x.roundToPx(), y.roundToPx()) }
}

/**
 * The alpha of [popup] as it fades from its press; [fixed] holds it there instead. Once its shown
 * time is over, [onRelease] gets the time (on the popup's own clock) to release it at.
 */
@Composable
fun <K> rememberKeyPopupAlpha(popup: KeyPopupState<K>, fixed: Float?, onRelease: (Long) -> Unit): State<Float> {
    val alpha = remember { mutableFloatStateOf(fixed ?: 0f) }
    val release by rememberUpdatedState(onRelease)
    LaunchedEffect(popup.key, popup.shownAt, fixed) {
        if (fixed != null || popup.key == null) {
            alpha.floatValue = fixed ?: 0f
            return@LaunchedEffect
        }
        // The press is stamped as the popup appears, so frames are counted from the first one.
        alpha.floatValue = popup.alphaAt(popup.shownAt)
        val start = withFrameMillis { it }
        while (true) {
            val now = popup.shownAt + (withFrameMillis { it } - start)
            if (!popup.shownAt(now)) {
                release(now)
                break
            }
            alpha.floatValue = popup.alphaAt(now)
        }
    }
    return alpha
}
