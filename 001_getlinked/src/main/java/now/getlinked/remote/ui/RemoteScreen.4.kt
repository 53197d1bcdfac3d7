/*
 * Drives the show and hide motion of the remote pill and its Mac tab from one animated 0..1 value.
 * pillShown turns a boolean into that value, which Tab and Pill both read: the pill slides down
 * from above by its own height while fading in, and the tab is drawn only while the value is below
 * 1 and the state does not mark the pill visible. Pill watches presses without consuming them,
 * while keepsTouches consumes every change.
 */
package now.getlinked.remote.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LocalReduceMotion

/** Animated 0..1 visibility of the pill; snaps instead of animating when reduced motion is on. */
@Composable
private fun pillShown(visible: Boolean): Float {
    // Starting at the current target means the first composition shows the pill in place rather
    // than animating to it.
    val shown = remember { Animatable(if (visible) 1f else 0f) }
    val reduceMotion = LocalReduceMotion.current
    // A change of visible restarts this effect, which cancels any animation still running and
    // begins the new one from the current value.
    LaunchedEffect(visible) {
        val target = if (visible) 1f else 0f
        when {
            reduceMotion -> shown.snapTo(target)
            // Showing uses a spring; hiding uses a fixed 200 ms tween.
            visible -> shown.animateTo(target, spring(stiffness = 400f))
            else -> shown.animateTo(target, tween(200))
        }
    }
    // Reading the value here recomposes callers on every animation frame.
    return shown.value
}

/** Mac tab, shown only while the pill is not fully visible. */
@Composable
private fun Tab(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    shown: Float,
    dims: Boolean,
) {
    // The tab is hidden once the pill is fully shown or the state marks it visible.
    if (shown >= 1f || state.pillVisible) return

    RemoteTab(
        macName = state.macName,
        tabAt = state.tabAt,
        onTap = remember(onEvent) { { onEvent(RemoteScreenEvent.OpenPill) } },
        shownIsOne = remember(onEvent) {
            { value: Float -> onEvent(RemoteScreenEvent.PillShownChanged(value)) }
        },
        modifier = Modifier.graphicsLayer {
            // The tab slides down as the pill goes away.
            translationY = -24.dp.toPx() * (1f - shown)
        },
        inert = dims,
    )
}

@Composable
private fun Pill(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    shown: Float,
    modifier: Modifier = Modifier,
) {
    // Nothing is composed once the pill is fully hidden.
    if (shown <= 0f) return

    val view = modifier
        .fillMaxWidth()
        .padding(start = LinkSpacing.s2, end = LinkSpacing.s2)
        .graphicsLayer {
            val dy = -size.height
            // With a height of 60 px and shown 0.5, the pill sits 30 px above its place.
            translationY = dy * (1f - shown)
            alpha = shown
        }
        .pointerInput(Unit) {
            awaitPointerEventScope {
                while (true) {
                    // Observe only, never consume, so touches still reach what lies below.
                    val event = awaitPointerEvent(PointerEventPass.Initial)
                    // This fires on every event while any pointer is down, so moving a held finger
                    // sends PassTap repeatedly.
                    if (event.changes.any { it.pressed }) onEvent(RemoteScreenEvent.PassTap)
                }
            }
        }

    RemotePill(
        state = state,
        onEvent = onEvent,
        modifier = view,
        ariaShownIsOne = remember(onEvent) {
            { value: Float -> onEvent(RemoteScreenEvent.PillShownChanged(value)) }
        },
    )
}

/** Keeps pointer events from passing through to what lies behind this element. */
fun Modifier.keepsTouches(): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            // Consuming each change on the Main pass keeps the event from elements drawn behind.
            awaitPointerEvent().changes.forEach { it.consume() }
        }
    }
}
