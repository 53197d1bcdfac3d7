/*
 * Helpers for the remote screen. They turn user actions into RemoteScreenEvent values sent through
 * onEvent, and they keep local UI state (reveal, drop, reordering, bar height) in MutableState
 * holders behind small getter and setter pairs. They also set up graphics layers for zooming the
 * picture and sliding a layer. Paste is the one shortcut that does not go straight to onEvent: it
 * first reads the clipboard in a coroutine.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.remote.domain.PictureZoom
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.remote.domain.RowKeys
import now.getlinked.remote.domain.SentLegend
import now.getlinked.shortcuts.domain.ShortcutKey

private fun chooseKeyboard(onEvent: (RemoteScreenEvent) -> Unit, keyboard: RemoteKeyboard) =
    onEvent(RemoteScreenEvent.ChooseKeyboard(keyboard))

/**
 * Publishes the current zoom scale as a semantics property of the picture.
 */
private fun applyZoomSemantics(state: RemoteScreenUiState, semantics: SemanticsPropertyReceiver) =
    semantics.setRemotePictureZoom(state.zoom.scale)

/** Applies the zoom's scale and pan to the picture's graphics layer, anchored at the top-left corner. */
private fun zoomGraphics(zoom: PictureZoom, roomWidth: Dp, roomHeight: Dp, graphicsLayer: GraphicsLayerScope) {
    // With the origin at the top-left, scaling grows the picture right and down from that corner,
    // so the translations below are the only pan.
    graphicsLayer.transformOrigin = TransformOrigin(0f, 0f)
    graphicsLayer.scaleX = zoom.scale
    graphicsLayer.scaleY = zoom.scale
    // zoom.left and zoom.top are fractions of the room size. For example, left -0.5 with a 400dp
    // room at density 2 (800px) gives translationX of -400px.
    graphicsLayer.translationX = zoom.left * graphicsLayer.toPx(roomWidth)
    graphicsLayer.translationY = zoom.top * graphicsLayer.toPx(roomHeight)
}

/** Stores the bar's measured height in pixels as dp. */
private fun updateBarHeight(density: Density, barHeight: MutableState<Dp>, size: IntSize) =
    setBarHeight(barHeight, with(density) { size.height.toDp() })

/** Paste reads the clipboard first; any other shortcut is sent as is. */
private fun shortcutAction(clipboardScope: CoroutineScope, onEvent: (RemoteScreenEvent) -> Unit, clipboard: Clipboard, key: ShortcutKey) {
    // Paste is compared by identity with ShortcutKey.Paste.
    if (key === ShortcutKey.Paste) {
        // The clipboard read runs in clipboardScope. Any event from it is sent when that coroutine
        // runs, not during this call.
        clipboardScope.launch { pasteFromClipboard(clipboard, onEvent) }
    } else {
        onEvent(RemoteScreenEvent.Shortcut(key))
    }
}

/** Moves one shortcut to a new position. */
private fun moveShortcut(onEvent: (RemoteScreenEvent) -> Unit, key: ShortcutKey, to: Int) =
    onEvent(RemoteScreenEvent.MoveShortcut(key, to))

/** Tracks whether the shortcut row is being reordered. */
private fun reorderingChanged(reordering: MutableState<Boolean>, value: Boolean) = setReordering(reordering, value)

/** The legend of the key a shortcut sends with the current modifiers, or null if it sends none. */
private fun shortcutLegend(state: RemoteScreenUiState, key: ShortcutKey): String? = RowKeys.down(key, state.modifiers)
    ?.let(SentLegend::of)

/** Keyboard button for the Android remote keyboard. */
@Composable
private fun androidKeyboardButton(onEvent: (RemoteScreenEvent) -> Unit, choose: (RemoteKeyboard) -> Unit) {
    // Keyed on onEvent, so recompositions reuse the same hide lambda until onEvent itself changes.
    val onHide = remember<() -> Unit>(onEvent) { { onEvent(RemoteScreenEvent.HideKeyboard) } }

    // The Android button is drawn unsplit. The Mac button instead takes a docked height.
    KeyboardSplitButton(keyboard = RemoteKeyboard.Android, enabled = true, onHide = onHide, onChoose = choose, split = false)
}

/** The bar's controls and its more button in one row. */
@Composable
private fun barControlsRow(state: RemoteScreenUiState, onEvent: (RemoteScreenEvent) -> Unit, moreShown: Boolean) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RemoteBarControls(state = state, onEvent = onEvent)
        RemoteMoreButton(onEvent = onEvent, expanded = moreShown)
    }
}

/**
 * A no-op handler that accepts any event and drops it.
 */
private fun ignoreEvent(@Suppress("UNUSED_PARAMETER") event: RemoteScreenEvent) = Unit

/** Slides the layer down by its own height as the reveal goes from 1 to 0. */
private fun slideGraphics(reveal: MutableState<Float>, graphicsLayer: GraphicsLayerScope) {
    // The reveal becomes the fraction of the height still hidden. For example, reveal 0.25 on a
    // 200px layer gives drop 0.75 and translationY 150px. Reveal 1 leaves the layer in place, and
    // reveal 0 pushes it down by its full height.
    val drop = 1f - revealValue(reveal)
    graphicsLayer.translationY = drop * graphicsLayer.size.height
}

/** Keyboard button for the Mac remote keyboard, at the docked height. */
@Composable
private fun dockedKeyboardButton(onEvent: (RemoteScreenEvent) -> Unit, choose: (RemoteKeyboard) -> Unit, dockedHeight: Dp) {
    val onHide = remember<() -> Unit>(onEvent) { { onEvent(RemoteScreenEvent.HideKeyboard) } }

    KeyboardSplitButton(keyboard = RemoteKeyboard.Mac, enabled = true, onHide = onHide, onChoose = choose, dockedHeight = dockedHeight)
}

/**
 * Callback form of setDrop. The new value is stored unchanged, with no clamping.
 */
private fun dropChanged(drop: MutableState<Float>, value: Float) = setDrop(drop, value)

private fun revealChanged(reveal: MutableState<Float>, value: Float) { setReveal(reveal, value) }

/**
 * Each getter and setter pair reads or writes one MutableState. A write schedules recomposition of
 * whatever read that state.
 */
private fun revealValue(reveal: MutableState<Float>): Float = reveal.value

private fun setReveal(reveal: MutableState<Float>, value: Float) { reveal.value = value }

private fun dropValue(drop: MutableState<Float>): Float = drop.value

private fun setDrop(drop: MutableState<Float>, value: Float) { drop.value = value }

/**
 * Reordering is switched through reorderingChanged as the shortcut row's drag starts and ends.
 */
private fun isReordering(reordering: MutableState<Boolean>): Boolean = reordering.value

private fun setReordering(reordering: MutableState<Boolean>, value: Boolean) { reordering.value = value }

private fun barHeightValue(barHeight: MutableState<Dp>): Dp = barHeight.value

/**
 * Bar height is stored in dp after updateBarHeight converts the measured pixels with the current
 * density.
 */
private fun setBarHeight(barHeight: MutableState<Dp>, value: Dp) { barHeight.value = value }
