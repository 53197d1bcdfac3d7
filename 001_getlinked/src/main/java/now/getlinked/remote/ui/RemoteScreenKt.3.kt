/*
 * Lays out the showing phase of a remote screen as private composables: the video frame, touch and
 * mouse input surfaces, the Mac pointer, the keyboard panels, the split button and either the
 * reconnect pill or the tab. showingVideoLayer fits the picture to the room's aspect ratio, then
 * feeds one fitted zoom to the video transform, the mouse surface and the pointer layer so that
 * all three stay in step. showingKeyboardArea and showingKeyboardSplit take the same
 * revealProgress state, so the split button's height handling and the docked panel read one shared
 * value.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.unit.Dp
import now.getlinked.display.ui.ReconnectingPill
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.PointerShape
import now.getlinked.remote.domain.RemoteKeyboard

// Composable content that lays out the showing phase: video, touch and pointer
// surfaces, keyboard panels, reconnect pill, keyboard split button and phase body.
@Composable
private fun showingVideoLayer(
    ratio: Float,
    onEvent: (RemoteScreenEvent) -> Unit,
    state: RemoteScreenUiState,
    videoFrame: @Composable (Modifier) -> Unit,
    onTouch: @Composable ((Modifier) -> Unit)?,
    onMouse: ((List<InputEvent>) -> Unit)?,
    cursor: () -> Unit,
    cursorShape: PointerShape,
    phase: RemoteScreenUiState.Phase.Showing,
    localPointer: PointerIcon?,
    layout: BoxWithConstraintsScope,
) {
    // The room is the enclosing BoxWithConstraints' maximum size, measured in dp.
    val roomWidth = layout.maxWidth
    val roomHeight = layout.maxHeight
    // Share of the room the picture takes in each direction.
    val (fitWidth, fitHeight) = PictureZoom.fit(roomWidth.value, roomHeight.value, ratio)
    // The keys restart the effect whenever the room size or the fit changes, so showingFitEffect
    // runs again after a resize or rotation.
    LaunchedEffect(roomWidth, roomHeight, fitWidth, fitHeight) {
        showingFitEffect(onEvent, roomWidth, roomHeight, fitWidth, fitHeight)
    }

    // This one zoom drives the video layer, the mouse surface and the pointer layer, which keeps
    // input mapping aligned with what is drawn.
    val zoom = state.zoom.fitted(fitWidth, fitHeight)

    // The block is remembered by zoom and room size, so the graphics layer gets a new lambda only
    // when those values change.
    val layerBlock = remember<GraphicsLayerScope.() -> Unit>(zoom, roomWidth, roomHeight) {
        { videoLayerBlock(zoom, roomWidth, roomHeight, this) }
    }
    // The frame is the room scaled by the fit shares; for example, a 400 by 800 dp room with fit 1
    // and 0.5 gives a 400 by 400 dp frame.
    videoFrame(
        Modifier.size(width = roomWidth * fitWidth, height = roomHeight * fitHeight)
            .graphicsLayer(layerBlock),
    )

    // The touch surface appears only when onTouch is supplied, and it covers the whole room.
    onTouch?.invoke(Modifier.fillMaxSize())
    onMouse?.let { output ->
        val hide = localPointer?.let { Modifier.pointerHoverIcon(it) } ?: Modifier
        MousePointerSurface(zoom, output, Modifier.fillMaxSize().then(hide))
    }

    MacPointerLayer(cursor, cursorShape, zoom, roomWidth, roomHeight, phase.pointWidth)
}

@Composable
private fun showingKeyboardArea(
    keyboard: MacKeyboardUiState?,
    state: RemoteScreenUiState,
    dockedKeyboardHeight: Dp,
    revealProgress: MutableState<Float>,
    onEvent: (RemoteScreenEvent) -> Unit,
    landscape: Boolean,
    drop: MutableState<Float>,
    choose: (RemoteKeyboard) -> Unit,
    layout: BoxWithConstraintsScope,
) {
    // The docked panel shows only while the reveal offset is above zero, no keyboard host is open,
    // state.keyboard is false and the Mac keyboard is chosen.
    if (revealOffset(revealProgress) > 0f && keyboard == null && !state.keyboard &&
        state.keyboardChoice == RemoteKeyboard.Mac
    ) {
        // A default panel state is created on each recomposition, so nothing persists here between
        // frames.
        val panelState = MacKeyboardUiState()
        val onKeyboard = remember {
            { event: RemoteScreenEvent -> onKeyboardEvent(event) }
        }
        val keyboardInsetBlock = remember<GraphicsLayerScope.() -> Unit> {
            { keyboardLayerBlock(revealProgress, this) }
        }
        val docked = with(layout) { Modifier.align(Alignment.BottomCenter) }
            .fillMaxWidth()
            .height(dockedKeyboardHeight)
        MacKeyboardPanel(
            panelState,
            onKeyboard,
            docked.graphicsLayer(keyboardInsetBlock),
            wide = dockedKeyboardHeight.value >= 240f,
        )
    }
    // When a keyboard state exists, the host is drawn with the drop offset applied.
    if (keyboard != null) {
        MacKeyboardHost(
            layout,
            keyboard,
            onEvent,
            landscape,
            { keyboardHostContent(onEvent, choose, dockedKeyboardHeight) },
            dropOffset(drop),
        )
    }
}

@Composable
private fun showingReconnectingPill(
    onEvent: (RemoteScreenEvent) -> Unit,
) {
    // The callback is keyed on onEvent, so Stop always goes to the current handler.
    val onStop = remember(onEvent) {
        { onEvent(RemoteScreenEvent.Stop) }
    }
    ReconnectingPill(Modifier, onStop, false)
}

@Composable
private fun showingKeyboardSplit(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    choose: (RemoteKeyboard) -> Unit,
    dockedKeyboardHeight: Dp,
    dims: Boolean,
    revealProgress: MutableState<Float>,
) {
    // The shared revealProgress is handed to onDockedHeightChange together with each new height.
    val onHeightChange = remember {
        { height: Float -> onDockedHeightChange(revealProgress, height) }
    }
    // open is always false here, and reconnecting follows dims.
    KeyboardSplitButton(
        keyboard = state.keyboardChoice,
        open = false,
        onToggle = remember(onEvent) { { onEvent(RemoteScreenEvent.ToggleKeyboard) } },
        onKeyboardChange = choose,
        modifier = Modifier.keepsTouches(),
        dockedHeight = dockedKeyboardHeight,
        onHeightChange = onHeightChange,
        reconnecting = dims,
        showHandle = true,
    )
}

@Composable
private fun showingPhaseContent(
    phase: RemoteScreenUiState.Phase.Showing,
    onEvent: (RemoteScreenEvent) -> Unit,
    state: RemoteScreenUiState,
    shown: Float,
    dims: Boolean,
) {
    // While the phase is reconnecting, the pill takes the place of the tab.
    if (phase.reconnecting) showingReconnectingPill(onEvent) else Tab(state, onEvent, shown, dims)
}
