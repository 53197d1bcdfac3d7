/*
 * Builds pieces of the remote screen: a surface that turns local pointer input into remote mouse
 * events, a caption hinting how touch input behaves, and a centred panel. The pointer surface
 * keeps one MousePointer across recompositions, passes each pointer event, the current zoom and
 * the held buttons to it, and forwards any non-empty batch of events to the caller. When the
 * surface leaves the composition, it sends whatever release() returns. CentredPanel places any
 * content in a width-capped tonal panel inside the safe area.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.isBackPressed
import androidx.compose.ui.input.pointer.isForwardPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isTertiaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.designsystem.components.safeUi
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputMode
import now.getlinked.input.domain.MouseButton
import now.getlinked.input.domain.MousePointer
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.touch_input_hint_mouse
import now.getlinked.ui.resources.touch_input_hint_trackpad
import org.jetbrains.compose.resources.stringResource

@Composable
private fun MousePointerSurface(
    zoom: PictureZoom,
    onPointer: (List<InputEvent>) -> Unit,
    modifier: Modifier,
) {
    // remember keeps a single MousePointer for as long as the surface stays composed, so the state
    // it tracks survives recompositions.
    val mouse = remember { MousePointer() }
    // pointerInput and DisposableEffect are keyed on Unit and never restart, so
    // rememberUpdatedState is what lets them read the latest zoom and callback instead of the
    // first ones.
    val placed by rememberUpdatedState(zoom)
    val send by rememberUpdatedState(onPointer)
    // The Unit key means disposal runs only when the surface leaves the composition, not when zoom
    // or onPointer change.
    DisposableEffect(Unit) {
        // Let go of any buttons still held when the surface leaves the composition.
        onDispose {
            val released = mouse.release()
            if (released.isNotEmpty()) send(released)
        }
    }
    Box(
        modifier.pointerInput(Unit) {
            awaitPointerEventScope {
                // The loop ends only when the pointerInput coroutine is cancelled.
                while (true) {
                    val event = awaitPointerEvent()
                    // The held set is rebuilt from scratch for every event; holding primary and
                    // secondary together gives {Primary, Secondary}.
                    val events = mouse.track(event, placed, event.buttons.held())
                    // Empty batches are dropped, so the caller only receives events that the
                    // tracker produced.
                    if (events.isNotEmpty()) send(events)
                }
            }
        }
    )
}

// Maps the pressed pointer buttons to the remote mouse buttons.
private fun PointerButtons.held(): Set<MouseButton> = buildSet {
    if (isPrimaryPressed) add(MouseButton.Primary)
    if (isSecondaryPressed) add(MouseButton.Secondary)
    // The tertiary pointer button is reported as the remote Middle button.
    if (isTertiaryPressed) add(MouseButton.Middle)
    if (isBackPressed) add(MouseButton.Back)
    if (isForwardPressed) add(MouseButton.Forward)
}

@Composable
private fun Hint(input: InputMode, modifier: Modifier = Modifier) {
    Text(
        text = stringResource(
            if (input == InputMode.Trackpad) Res.string.touch_input_hint_trackpad else Res.string.touch_input_hint_mouse
        ),
        modifier = modifier
            .padding(horizontal = LinkTheme.spacing.s4)
            .background(Color.Black.copy(alpha = 0.6f), LinkTheme.shapes.lg)
            .padding(horizontal = LinkSpacing.s4_5, vertical = LinkSpacing.s2_5),
        color = Color.White,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodyMedium,
    )
}

@Composable
fun CentredPanel(content: @Composable () -> Unit) {
    Box(
        Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.safeUi)
            .padding(LinkTheme.spacing.s6),
        contentAlignment = Alignment.Center,
    ) {
        TonalPanel(
            modifier = Modifier.widthIn(max = LinkSizes.overlayPanel),
            contentPadding = PaddingValues(LinkTheme.spacing.s8),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            content()
        }
    }
}
