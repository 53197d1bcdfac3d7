/*
 * The remote screen's controls: the Mac tab at the bottom edge, the pill with the session's
 * controls at the top, the keyboard split button and the drawn Mac pointer arrow. Each reports
 * what the user does as RemoteScreenEvent values; none holds state of its own beyond a drag.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.input.domain.InputMode
import now.getlinked.remote.domain.KeyboardFrame
import now.getlinked.remote.domain.MacKeyboardPlace
import now.getlinked.remote.domain.RemoteKeyboard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_settings
import now.getlinked.ui.resources.general_stats
import now.getlinked.ui.resources.picture_panel
import now.getlinked.ui.resources.remote_bar_mouse
import now.getlinked.ui.resources.remote_bar_screen
import now.getlinked.ui.resources.remote_bar_trackpad
import now.getlinked.ui.resources.session_window_sound_off
import now.getlinked.ui.resources.session_window_sound_on
import now.getlinked.ui.resources.show_screen_stop
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.recent_less
import now.getlinked.designsystem.resources.recent_more
import org.jetbrains.compose.resources.stringResource

// Test tags of the pill and the tab.
const val REMOTE_PILL_TAG = "remote.pill"
const val REMOTE_TAB_TAG = "remote.tab"

/** The Mac arrow in points, as macOS draws it. */
private val ARROW_POINTS = 12f to 19f

/**
 * The tab with the Mac's name, placed along the bottom edge at [tabAt] (0 is the left end, 1 the
 * right). A tap opens the pill. While [inert] (reconnecting) it shows but takes no taps.
 */
@Composable
internal fun RemoteTab(
    macName: String,
    tabAt: Float,
    onTap: () -> Unit,
    modifier: Modifier = Modifier,
    inert: Boolean = false,
) {
    BoxWithConstraints(modifier.fillMaxWidth()) {
        val tabWidth = 160.dp
        val x = (maxWidth - tabWidth) * tabAt.coerceIn(0f, 1f)
        Box(
            Modifier
                .offset(x = x)
                .size(tabWidth, LinkSizes.remoteBarControl)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(LinkTheme.colors.surfaceHigh)
                .testTag(REMOTE_TAB_TAG)
                .then(if (inert) Modifier else Modifier.clickable(onClick = onTap)),
            contentAlignment = Alignment.Center,
        ) {
            Text(macName, color = LinkTheme.colors.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/**
 * The pill of the session's controls: the Mac's name, the input mode, the next screen, sound,
 * stats, picture and settings, and Stop. Every button reports its event.
 */
@Composable
internal fun RemotePill(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier
            .clip(LinkTheme.shapes.pill)
            .background(LinkTheme.colors.surfaceHigh)
            .padding(horizontal = LinkSpacing.s2)
            .testTag(REMOTE_PILL_TAG),
        horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            state.macName,
            color = LinkTheme.colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f).padding(start = LinkSpacing.s2),
        )
        // The input mode is only a choice off the desktop: the desktop always drives a mouse.
        if (!state.desktop) {
            val other = if (state.input == InputMode.Trackpad) InputMode.Mouse else InputMode.Trackpad
            PillText(other.label()) { onEvent(RemoteScreenEvent.InputChanged(other)) }
        }
        state.nextDisplay?.let { next -> PillText(stringResource(Res.string.remote_bar_screen, next + 1)) { onEvent(RemoteScreenEvent.ChooseDisplay(next)) } }
        state.sound?.let { on -> PillText(stringResource(if (on) Res.string.session_window_sound_off else Res.string.session_window_sound_on)) { onEvent(RemoteScreenEvent.ToggleSound) } }
        PillText(stringResource(Res.string.general_stats)) { onEvent(RemoteScreenEvent.OpenStats) }
        PillText(stringResource(Res.string.picture_panel)) { onEvent(RemoteScreenEvent.OpenPicture) }
        PillText(stringResource(Res.string.action_settings)) { onEvent(RemoteScreenEvent.OpenSettings) }
        PillText(stringResource(Res.string.show_screen_stop)) { onEvent(RemoteScreenEvent.Stop) }
    }
}

/** The input mode's name on its pill. */
@Composable
private fun InputMode.label(): String = stringResource(if (this == InputMode.Trackpad) Res.string.remote_bar_trackpad else Res.string.remote_bar_mouse)

@Composable
private fun PillText(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(text, maxLines = 1) }
}

/**
 * The keyboard button: the leading part opens or closes the chosen [keyboard], the trailing part
 * switches to the other keyboard. With [showHandle] a drag up on the leading part peeks the docked
 * keyboard: [onHeightChange] gets the share of [dockedHeight] shown (0 to 1), and a drag released
 * past half opens it.
 */
@Composable
internal fun KeyboardSplitButton(
    keyboard: RemoteKeyboard,
    open: Boolean,
    onToggle: () -> Unit,
    onKeyboardChange: (RemoteKeyboard) -> Unit,
    modifier: Modifier = Modifier,
    dockedHeight: Dp = 0.dp,
    onHeightChange: (Float) -> Unit = {},
    reconnecting: Boolean = false,
    showHandle: Boolean = false,
) {
    val toggle by rememberUpdatedState(onToggle)
    val height by rememberUpdatedState(onHeightChange)
    val travel = with(LocalDensity.current) { dockedHeight.toPx() }
    var peek by remember { mutableFloatStateOf(0f) }
    val drag = if (showHandle && travel > 0f && !open) {
        Modifier.pointerInput(travel) {
            detectVerticalDragGestures(
                onDragEnd = {
                    if (peek > 0.5f) toggle()
                    peek = 0f
                    height(0f)
                },
                onDragCancel = {
                    peek = 0f
                    height(0f)
                },
            ) { _, dy ->
                peek = (peek - dy / travel).coerceIn(0f, 1f)
                height(peek)
            }
        }
    } else {
        Modifier
    }
    val colors = LinkTheme.colors
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(LinkSizes.keyboardSplitGap)) {
        Box(
            Modifier
                .size(LinkSizes.keyboardSplitLeading)
                .clip(RoundedCornerShape(topStart = 12.dp, bottomStart = 12.dp))
                .background(if (open) colors.primary else colors.surfaceHigh)
                .then(drag)
                .clickable(enabled = !reconnecting, onClick = onToggle),
            contentAlignment = Alignment.Center,
        ) {
            Text(if (keyboard == RemoteKeyboard.Mac) "⌘" else "⌨", color = if (open) colors.onPrimary else colors.onSurface)
        }
        val other = if (keyboard == RemoteKeyboard.Mac) RemoteKeyboard.Android else RemoteKeyboard.Mac
        Box(
            Modifier
                .size(LinkSizes.keyboardSplitTrailing)
                .clip(RoundedCornerShape(topEnd = 12.dp, bottomEnd = 12.dp))
                .background(colors.surfaceHigh)
                .clickable(enabled = !reconnecting) { onKeyboardChange(other) },
            contentAlignment = Alignment.Center,
        ) {
            Text("⌄", color = colors.onSurface)
        }
    }
}

/** The Mac arrow pointer drawn in [fill] with an [outline], filling [size]. */
@Composable
internal fun MacPointer(fill: Color, outline: Color, size: DpSize) {
    Canvas(Modifier.size(size)) {
        val w = this.size.width
        val h = this.size.height
        val arrow = Path().apply {
            moveTo(0f, 0f)
            lineTo(0f, h * 0.84f)
            lineTo(w * 0.3f, h * 0.64f)
            lineTo(w * 0.5f, h)
            lineTo(w * 0.66f, h * 0.94f)
            lineTo(w * 0.48f, h * 0.6f)
            lineTo(w, h * 0.6f)
            close()
        }
        drawPath(arrow, fill)
        drawPath(arrow, outline, style = Stroke(width = 1.5f))
    }
}

/**
 * The arrow's size for a picture [shownWidth] wide showing a screen [pointWidth] points wide, or
 * null when the point width is not known.
 */
internal fun macPointerSize(shownWidth: Dp, pointWidth: Int): DpSize? {
    if (pointWidth <= 0) return null
    val perPoint = shownWidth / pointWidth.toFloat()
    return DpSize(perPoint * ARROW_POINTS.first, perPoint * ARROW_POINTS.second)
}

/**
 * The bar's controls: the input mode (off the desktop) and the next screen, then [trailing].
 */
@Composable
internal fun RemoteBarControls(
    state: RemoteScreenUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    trailing: @Composable () -> Unit = {},
) {
    Row(horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1_5), verticalAlignment = Alignment.CenterVertically) {
        if (!state.desktop) {
            val other = if (state.input == InputMode.Trackpad) InputMode.Mouse else InputMode.Trackpad
            PillText(other.label()) { onEvent(RemoteScreenEvent.InputChanged(other)) }
        }
        state.nextDisplay?.let { next -> PillText(stringResource(Res.string.remote_bar_screen, next + 1)) { onEvent(RemoteScreenEvent.ChooseDisplay(next)) } }
        trailing()
    }
}

/** The more button: opens the pill's menu, or closes it while [expanded]. */
@Composable
internal fun RemoteMoreButton(onEvent: (RemoteScreenEvent) -> Unit, expanded: Boolean) {
    PillText(stringResource(if (expanded) DesignRes.string.recent_less else DesignRes.string.recent_more)) { onEvent(RemoteScreenEvent.PillMenu(!expanded)) }
}

/**
 * Docks or floats the Mac keyboard in this orientation: a floating keyboard docks, a docked one
 * floats at its saved frame (or a default one). Inert while [dims].
 */
@Composable
internal fun KeyboardPlacement(
    keyboard: MacKeyboardUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    dims: Boolean,
    landscape: Boolean,
    size: Dp,
) {
    val place = keyboard.place(landscape)
    Box(
        Modifier
            .size(size)
            .clip(RoundedCornerShape(8.dp))
            .background(LinkTheme.colors.surfaceHigh)
            .clickable(enabled = !dims) {
                val frame = place.frame ?: KeyboardFrame(40f, 40f, 560f, 240f)
                onEvent(RemoteScreenEvent.MacKeyboardPlaced(landscape, MacKeyboardPlace(!place.floating, frame)))
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(if (place.floating) "▁" else "▢", color = LinkTheme.colors.onSurface)
    }
}
