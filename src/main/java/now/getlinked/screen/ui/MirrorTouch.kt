/*
 * Turns pointer input over a mirrored picture into callbacks, and draws a spot where the touch is.
 * mirrorTouches follows one pointer from down to lift, maps each position through the supplied
 * fraction function (pictureFraction is one such function, backed by MirrorFit) and reports
 * phases. twoFingerPan reports how far the centre of two or more fingers moves, as fractions of
 * the node size. TouchSpot draws a unit-square point whose opacity follows the down flag. Both
 * pointer handlers restart when their pointerInput keys change.
 */
package now.getlinked.screen.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChanged
import androidx.compose.ui.unit.IntSize
import now.getlinked.designsystem.LinkSizes
import now.getlinked.input.domain.TouchPhase

/** Fade-out duration of the touch spot after the finger lifts. */
private const val TOUCH_FADE_MS = 350

/**
 * Streams touches over the mirrored picture to [onTouch] as normalized (x, y) fractions,
 * with Down / Move / Up phases, or Cancel when the gesture ends otherwise (for example a
 * second finger when [secondFingerPans] is set). A no-op when [enabled] is false so the
 * modifier is safe to attach unconditionally.
 */
fun Modifier.mirrorTouches(
    enabled: Boolean,
    key: Any?,
    fraction: (Offset, IntSize, clamp: Boolean) -> Pair<Float, Float>?,
    secondFingerPans: Boolean = false,
    onTouch: (TouchPhase, Float, Float) -> Unit,
): Modifier = if (!enabled) this else pointerInput(key, secondFingerPans) {
    awaitEachGesture {
        val down = awaitFirstDown()
        // A first down that yields no fraction (clamp false) is left unconsumed and the gesture is
        // dropped, so other handlers still receive it.
        val start = fraction(down.position, size, false) ?: return@awaitEachGesture
        down.consume()
        onTouch(TouchPhase.Down, start.first, start.second)

        // last keeps the latest fraction, so Up and Cancel have a position even when the final
        // lookup returns null.
        var last = start
        var finished = false
        try {
            while (true) {
                val event = awaitPointerEvent()
                // Breaking here leaves finished false, so the finally block reports Cancel for
                // this gesture.
                if (secondFingerPans && event.changes.count { it.pressed } > 1) break
                val change = event.changes.firstOrNull { it.id == down.id }
                if (change == null || !change.pressed) {
                    // Lift (or the pointer left the tree, which is treated the same as an up).
                    if (change != null) {
                        // Lookups after the down pass clamp as true. A null result keeps the
                        // previous last.
                        fraction(change.position, size, true)?.let { last = it }
                    }
                    onTouch(TouchPhase.Up, last.first, last.second)
                    change?.consume()
                    finished = true
                    break
                }
                if (change.positionChanged()) {
                    fraction(change.position, size, true)?.let {
                        last = it
                        onTouch(TouchPhase.Move, it.first, it.second)
                    }
                }
                // Consuming the tracked pointer's changes stops enclosing handlers from acting on
                // them.
                change.consume()
            }
        } finally {
            // finally also runs when pointerInput restarts or the gesture coroutine is cancelled.
            // Because finished is set only on the lift path, every Down is followed by exactly one
            // Up or Cancel.
            if (!finished) onTouch(TouchPhase.Cancel, last.first, last.second)
        }
    }
}

fun Modifier.twoFingerPan(
    enabled: Boolean,
    onPan: (Float, Float) -> Unit,
): Modifier {
    if (!enabled) return this
    return pointerInput(onPan) {
        awaitPointerEventScope {
            // last is the previous centre and lastCount is the number of fingers it was measured
            // with.
            var last: Offset? = null
            var lastCount = 0
            while (true) {
                val event = awaitPointerEvent()
                val pressed = event.changes.filter { it.pressed }
                // With fewer than two fingers the anchor is cleared, so the next two-finger frame
                // starts fresh instead of jumping.
                if (pressed.size < 2) {
                    last = null
                    lastCount = pressed.size
                    continue
                }
                // The centre is the mean of the pressed positions, e.g. (100, 200) and (300, 400)
                // give (200, 300).
                val center = Offset(
                    pressed.sumOf { it.position.x.toDouble() }.toFloat() / pressed.size,
                    pressed.sumOf { it.position.y.toDouble() }.toFloat() / pressed.size,
                )
                val previous = last
                // A delta is sent only when the finger count is unchanged, because adding or
                // lifting a finger moves the centre without any real pan. The size check avoids
                // dividing by zero. For example, a centre moving from (200, 300) to (220, 300) on
                // a 400-wide node gives onPan(0.05, 0).
                if (previous != null && lastCount == pressed.size && size.width > 0 && size.height > 0) {
                    onPan((center.x - previous.x) / size.width, (center.y - previous.y) / size.height)
                }
                last = center
                lastCount = pressed.size
                pressed.forEach { it.consume() }
            }
        }
    }
}

/**
 * Resolves a node-local [at] to a fraction of the picture fitted into [size], using
 * [MirrorFit]; [clamp] is passed through. Null when [MirrorFit] yields no fraction.
 */
fun pictureFraction(at: Offset, size: IntSize, clamp: Boolean): Pair<Float, Float>? =
    MirrorFit.fraction(
        at.x, at.y, size.width, size.height,
        size.width, size.height, clamp,
    )

/**
 * The touch indicator painted over the mirror: a translucent dot with a contrast ring at
 * [at], given in unit-square coordinates. It fades after the finger lifts.
 */
@Composable
fun TouchSpot(at: Pair<Float, Float>?, down: Boolean, modifier: Modifier = Modifier) {
    // alpha survives recomposition, so a fade keeps going while the composable redraws.
    val alpha = remember { Animatable(0f) }
    // The effect is keyed on down and on whether at is null, not on at itself, so moving the spot
    // never restarts it. A press snaps to full opacity, and a release fades over TOUCH_FADE_MS.
    LaunchedEffect(down, at == null) {
        if (at == null) return@LaunchedEffect
        if (down) alpha.snapTo(1f) else alpha.animateTo(0f, tween(TOUCH_FADE_MS))
    }
    // The Canvas reads the latest at through this state, so it can still redraw the point during a
    // fade.
    val shown by rememberUpdatedState(at)

    Canvas(modifier.fillMaxSize()) {
        val (x, y) = shown ?: return@Canvas
        val a = alpha.value
        if (a <= 0f) return@Canvas
        // Unit coordinates are scaled to canvas pixels, e.g. (0.5, 0.25) on an 800 × 600 canvas is
        // (400, 150).
        val cx = x * size.width
        val cy = y * size.height
        val center = Offset(cx, cy)
        val radius = LinkSizes.mirrorTouchSpot.toPx()
        // Light fill (legible over dark UI), dark rim (legible over light UI), both fading.
        drawCircle(Color.White.copy(alpha = 0.28f * a), radius, center)
        val ring = LinkSizes.mirrorTouchRing.toPx()
        drawCircle(
            Color.White.copy(alpha = 0.7f * a), radius, center,
            style = Stroke(width = ring),
        )
        // The dark rim sits one ring width outside the white stroke.
        drawCircle(
            Color.Black.copy(alpha = 0.3f * a), radius + ring, center,
            style = Stroke(width = ring),
        )
    }
}
