/*
 * The on-screen Mac keyboard: the Mac laptop layout row by row, each cap sending its key, its
 * system key or its modifier through RemoteScreenEvent, and the host that places the open
 * keyboard docked at the bottom or floating at its saved frame.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.remote.domain.MacKeyCap
import now.getlinked.remote.domain.MacKeyboard

// Test tag of the on-screen Mac keyboard.
const val MAC_KEYBOARD_TAG = "remote.mac.keyboard"

/**
 * The Mac keyboard. [wide] adds the top row of system keys. Held and locked modifiers and Caps Lock
 * show on their caps, and each cap's legend follows the modifiers held.
 */
@Composable
internal fun MacKeyboardPanel(
    state: MacKeyboardUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    modifier: Modifier = Modifier,
    wide: Boolean = true,
) {
    val rows = remember(wide) { MacKeyboard.keys(wide).groupBy { it.row }.toSortedMap().values.toList() }
    Column(
        modifier
            .background(LinkTheme.colors.surfaceLow)
            .padding(LinkSpacing.s1)
            .testTag(MAC_KEYBOARD_TAG),
        verticalArrangement = Arrangement.spacedBy(LinkSpacing.s1),
    ) {
        rows.forEach { row ->
            Row(Modifier.fillMaxWidth().weight(1f), horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s1)) {
                row.forEach { placed ->
                    MacKeyCapView(placed.cap, state, onEvent, Modifier.weight(placed.width).fillMaxHeight())
                }
            }
        }
    }
}

/** One cap: press sends it down, a long-held modifier locks, release lets it go. */
@Composable
private fun MacKeyCapView(
    cap: MacKeyCap,
    state: MacKeyboardUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    modifier: Modifier,
) {
    val haptics = LocalHapticFeedback.current
    val pressed = remember { mutableStateOf(false) }
    val send = rememberUpdatedState(onEvent)
    val shows = rememberUpdatedState({})
    val on = cap.modifier?.let { it in state.on || it in state.locked } ?: (cap.kind == MacKeyCap.Kind.CapsLock && state.capsLock)
    val colors = LinkTheme.colors
    Box(
        modifier
            .clip(RoundedCornerShape(6.dp))
            .background(if (on || pressed.value) colors.primary else colors.surfaceHigh)
            .pointerInput(cap) {
                awaitPointerEventScope {
                    while (true) {
                        keyGesture(
                            haptics = haptics,
                            down = { send.value(capDown(cap)) },
                            cap = cap,
                            lock = { cap.modifier?.let { send.value(RemoteScreenEvent.MacModifierHeld(it)) } },
                            up = { cap.modifier?.let { send.value(RemoteScreenEvent.MacModifierUp(it)) } },
                            pressed = pressed,
                            shows = shows,
                        )
                    }
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Text(
            cap.legend(state.on, state.capsLock),
            color = if (on || pressed.value) colors.onPrimary else colors.onSurface,
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}

/** What pressing [cap] sends: its modifier down, its system key, or the key itself. */
private fun capDown(cap: MacKeyCap): RemoteScreenEvent = when {
    cap.modifier != null -> RemoteScreenEvent.MacModifierDown(cap.modifier)
    cap.system != null -> RemoteScreenEvent.MacSystemPressed(cap, cap.system)
    else -> RemoteScreenEvent.MacKeyboardKey(cap)
}

/**
 * Hosts the open Mac keyboard inside [layout]: floating at the saved frame of this orientation, or
 * docked at the bottom with [content] (the keyboard button) above it. [drop] (0 to 1) lowers the
 * docked keyboard by that share of its height.
 */
@Composable
internal fun MacKeyboardHost(
    layout: BoxWithConstraintsScope,
    keyboard: MacKeyboardUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    landscape: Boolean,
    content: @Composable () -> Unit,
    drop: Float,
) {
    val place = keyboard.place(landscape)
    val frame = place.frame
    with(layout) {
        if (place.floating && frame != null) {
            Column(Modifier.offset(frame.x.dp, frame.y.dp)) {
                content()
                MacKeyboardPanel(keyboard, onEvent, Modifier.size(frame.width.dp, frame.height.dp), wide = frame.width >= 480f)
            }
        } else {
            val height: Dp = (layout.maxHeight * 0.4f).coerceAtMost(320.dp)
            Column(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .offset(y = height * drop.coerceIn(0f, 1f)),
            ) {
                content()
                MacKeyboardPanel(keyboard, onEvent, Modifier.fillMaxWidth().height(height), wide = layout.maxWidth >= 480.dp)
            }
        }
    }
}
