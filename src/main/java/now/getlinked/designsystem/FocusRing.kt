/*
 * Keyboard focus feedback. A focused element draws a ring in its own shape; FocusRingHost decides
 * whether rings are shown at all, the way the web's :focus-visible does: a key press turns them
 * on, a pointer press turns them off. rowHighlight is the list row's background, padding and focus
 * ring in one modifier.
 */
package now.getlinked.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Whether focus rings are drawn; [FocusRingHost] provides it. Outside a host rings always show. */
val LocalFocusRingsShown = compositionLocalOf { true }

/** The shape a [rowHighlight] row takes; null leaves the row's own default. */
val LocalRowHighlightShape = staticCompositionLocalOf<Shape?> { null }

private val RingWidth = 2.dp

/**
 * Shows focus rings after keyboard use and hides them after a pointer press, for everything in
 * [content].
 */
@Composable
fun FocusRingHost(content: @Composable () -> Unit) {
    var shown by remember { mutableStateOf(false) }
    Box(
        Modifier
            .onPreviewKeyEvent {
                shown = true
                false
            }
            .pointerInput(Unit) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        if (event.type == PointerEventType.Press) shown = false
                    }
                }
            },
    ) {
        CompositionLocalProvider(LocalFocusRingsShown provides shown, content = content)
    }
}

/** Draws the focus ring in [shape] while this element (or a child) holds focus. */
fun Modifier.focusRing(shape: Shape): Modifier = composed {
    var focused by remember { mutableStateOf(false) }
    val shown = LocalFocusRingsShown.current
    onFocusChanged { focused = it.hasFocus }
        .then(if (focused && shown) Modifier.focusRingShown(shape) else Modifier)
}

/** Draws the focus ring in [shape] unconditionally (for an element that shows focus itself). */
fun Modifier.focusRingShown(shape: Shape): Modifier = composed {
    border(RingWidth, LinkTheme.colors.primary, shape)
}

/** Requests focus for this element once, when it first enters the composition. */
fun Modifier.initialFocus(): Modifier = composed {
    val requester = remember { FocusRequester() }
    LaunchedEffect(requester) { runCatching { requester.requestFocus() } }
    focusRequester(requester)
}

/**
 * A list row's highlight: the focus ring and [color] (when specified) in [shape], then [click],
 * then the row's inner padding.
 */
fun Modifier.rowHighlight(
    shape: Shape,
    paddingHorizontal: Dp,
    paddingVertical: Dp,
    click: Modifier,
    color: Color,
): Modifier = this
    .focusRing(shape)
    .then(if (color.isSpecified) Modifier.background(color, shape) else Modifier)
    .then(click)
    .padding(horizontal = paddingHorizontal, vertical = paddingVertical)
