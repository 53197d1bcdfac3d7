/*
 * Helpers for a horizontally scrolling row of shortcut keys, plus previews of a terminal row in
 * light and dark themes, with Control held or in reorder mode. Layout callbacks write window
 * positions and widths into float states. Each key's box is then stored in scroll-content
 * coordinates so drag and lift math can ignore scrolling. Touches and timeouts replace the whole
 * popup state value so observers see each change. recordKeyBox reads viewportX, so the viewport's
 * position must be tracked before the key boxes are recorded.
 */
package now.getlinked.shortcuts.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.time.TimeSource
import now.getlinked.designsystem.LinkSizes
import now.getlinked.remote.domain.KeyPopupState
import now.getlinked.remote.domain.RowTouch
import now.getlinked.remote.domain.after
import now.getlinked.shortcuts.domain.ShortcutKey
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Each preview differs only in the arguments it passes to TerminalRowPreview.
 */
@Preview @Composable
private fun ShortcutBarTerminalDarkPreview() = TerminalRowPreview(dark = true)

@Preview @Composable
private fun ShortcutBarTerminalCtrlPreview() =
    TerminalRowPreview(dark = false, held = setOf(ShortcutKey.Control))

@Preview @Composable
private fun ShortcutBarTerminalCtrlDarkPreview() =
    TerminalRowPreview(dark = true, held = setOf(ShortcutKey.Control))

@Preview @Composable
private fun ShortcutBarTerminalReorderPreview() = TerminalRowPreview(dark = false, reordering = true)

@Preview @Composable
private fun ShortcutBarTerminalReorderDarkPreview() = TerminalRowPreview(dark = true, reordering = true)

/**
 * Accepts any flag and does nothing with it.
 */
private fun ignoreFlag(flag: Boolean) = Unit

/**
 * Gives no label for any key.
 */
private fun noLabel(k: ShortcutKey): String? = null

/**
 * Replaces the popup state with what expire returns for the given show time, rather than changing
 * it in place.
 */
private fun expirePopup(popup: MutableState<KeyPopupState<ShortcutKey>>, shownAt: Long) {
    popup.value = popup.value.expire(shownAt)
}

private fun trackBar(barX: MutableFloatState, windowWidth: MutableFloatState, coordinates: LayoutCoordinates) {
    barX.floatValue = coordinates.positionInWindow().x
    // The root's width is the whole window's width in pixels.
    windowWidth.floatValue = coordinates.findRootCoordinates().size.width.toFloat()
}

private fun SemanticsPropertyReceiver.describeBar(name: String) {
    contentDescription = name
}

private fun trackViewportX(viewportX: MutableFloatState, coordinates: LayoutCoordinates) {
    viewportX.floatValue = coordinates.positionInWindow().x
}

private fun trackViewportWidth(viewportWidth: MutableFloatState, size: IntSize) {
    viewportWidth.floatValue = size.width.toFloat()
}

/**
 * The density receiver is unused, and toInt truncates toward zero, so 12.9 becomes 12 and -0.5
 * becomes 0.
 */
private fun Density.keyOffset(x: Float): IntOffset = IntOffset(x.toInt(), 0)

private fun DrawScope.drawDashedOutline(outline: Color, corner: Float, stroke: Float, dash: Float) {
    // The dash interval is equal on and off, so dash 8 draws 8 px of line and then leaves an 8 px
    // gap.
    drawRoundRect(
        color = outline,
        cornerRadius = CornerRadius(corner, corner),
        style = Stroke(width = stroke, pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, dash))),
    )
}

// Records the key's left edge in scroll-content coordinates, along with its size.
private fun recordKeyBox(
    boxes: SnapshotStateMap<ShortcutKey, KeyBox>,
    k: ShortcutKey,
    scroll: ScrollState,
    viewportX: MutableFloatState,
    c: LayoutCoordinates,
) {
    // For example, a key at window x 340, in a viewport at window x 40 scrolled by 120, gets 340 -
    // 40 + 120 = 420, which stays fixed as scrolling changes.
    boxes[k] = KeyBox(c.positionInWindow().x - viewportX.floatValue + scroll.value, c.size.width, c.size.height)
}

// A lifted key follows the drag and floats above the row; the others slide by their shift.
private fun GraphicsLayerScope.liftKey(
    isLifted: Boolean,
    current: Drag?,
    scroll: ScrollState,
    keyShape: RoundedCornerShape,
    shift: State<Float>,
) {
    if (isLifted && current != null) {
        // The layer is drawn at the key's laid-out place, so only the distance from the drag's
        // starting left is applied.
        translationX = current.left(scroll.value) - current.startLeft
        // Enlarges the key by 10% around the layer's default centre origin.
        scaleX = 1.1f
        scaleY = 1.1f
        shadowElevation = LinkSizes.shortcutKeyLift.toPx()
        shape = keyShape
        // Turning clipping off lets the shadow show beyond the key shape.
        clip = false
    } else {
        translationX = shift.value
    }
}

private fun fireKey(
    k: ShortcutKey,
    clock: TimeSource.Monotonic.ValueTimeMark,
    held: Set<ShortcutKey>,
    popup: MutableState<KeyPopupState<ShortcutKey>>,
    inReorder: State<Boolean>,
    sent: State<(ShortcutKey) -> String?>,
) {
    // The time is the number of milliseconds elapsed since the clock mark, and the label comes
    // from the current sent lambda for this key.
    popup.value = popup.value.after(
        RowTouch.Fired,
        k,
        clock.elapsedNow().inWholeMilliseconds,
        held.contains(k),
        inReorder.value,
        sent.value(k),
    )
}
