/*
 * Lays out the remote screen while a session is showing, with the pointer frame holding the video
 * and touch surface first, the docked bar row next and the More sheet drawn last on top. User
 * actions become RemoteScreenEvent values passed to onEvent, and pointer input goes to onPointer.
 * The frame and the bar row share the same barScrolled value, and moreShown both opens the sheet
 * and marks the More button expanded.
 */
@file:JvmName("RemoteScreenKt")

package now.getlinked.remote.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.unit.Dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.input.domain.InputEvent
import now.getlinked.remote.domain.PointerShape
import now.getlinked.remote.domain.RemoteKeyboard

@Composable
private fun Showing(
    state: RemoteScreenUiState,
    phase: RemoteScreenUiState.Phase.Showing,
    onEvent: (RemoteScreenEvent) -> Unit,
    video: @Composable (Modifier) -> Unit,
    touchSurface: @Composable (Modifier) -> Unit,
    safe: PaddingValues,
    moreShown: Boolean,
    barScrolled: Int,
    cursor: () -> Pair<Float, Float>,
    cursorShape: PointerShape?,
    onPointer: (List<InputEvent>) -> Unit,
    localPointer: PointerIcon,
) {
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // The result depends on the measured maxWidth and maxHeight, so it is recomputed whenever
        // the box size changes, and it sets the dock's landscape mode.
        val verticalBar = canFloatKeyboard(maxWidth, maxHeight)
        PointedFrame(
            connection = state.connection,
            barScrolled = barScrolled,
            cursor = cursor,
            cursorShape = cursorShape,
            onPointer = onPointer,
            local = localPointer,
        ) {
            // The video fills the frame's full bounds, while the touch surface below is inset by
            // the safe padding, so touches are only taken inside the safe area.
            video(Modifier.matchParentSize().keepsTouches())

            // Touch input over the video, kept inside the safe area.
            touchSurface(
                Modifier
                    .padding(safe)
                    .fillMaxSize()
            )
        }

        // The dock is pinned to the bottom inside the safe area, and travel is the height left
        // above one bar row; for example, a 800dp box with a 56dp row gives 744dp of drag travel.
        DockedRow(
            state = state,
            keyboard = state.macKeyboard,
            onEvent = onEvent,
            landscape = verticalBar,
            canFloat = canFloatKeyboard(maxWidth, maxHeight),
            choose = { keyboard ->
                onEvent(RemoteScreenEvent.ChooseKeyboard(keyboard))
            },
            travel = maxHeight - LinkSizes.remoteBarRow,
            onDrag = { drag ->
                onEvent(RemoteScreenEvent.DragKeyboard(drag))
            },
            moreShown = moreShown,
            scrolled = barScrolled,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(safe),
            notice = { ShowingNotice(phase) },
        )

        // The More sheet, drawn over the pointer frame and the dock.
        MoreSheetRoot(
            state = state,
            shown = moreShown,
            onDismiss = { onEvent(RemoteScreenEvent.SetMoreShown(false)) },
            onReconnect = { onEvent(RemoteScreenEvent.Reconnect) },
            onDisconnect = { onEvent(RemoteScreenEvent.Disconnect) },
        )
    }
}

/**
 * Builds the bottom bar row and turns its controls into RemoteScreenEvent values, passing
 * everything else through from Showing.
 */
@Composable
private fun DockedRow(
    state: RemoteScreenUiState,
    keyboard: MacKeyboardUiState,
    onEvent: (RemoteScreenEvent) -> Unit,
    landscape: Boolean,
    canFloat: Boolean,
    choose: (RemoteKeyboard) -> Unit,
    travel: Dp,
    onDrag: (Float) -> Unit,
    moreShown: Boolean,
    scrolled: Int,
    modifier: Modifier,
    notice: @Composable () -> Unit,
) {
    // The drag handle stays pinned at the start; the rest of the row scrolls.
    PinnedScrollRow(
        {
            // A drag reports a Float that becomes DragKeyboard, and the action opens the More
            // sheet with SetMoreShown(true), which the sheet's dismiss reverses with false.
            KeyboardDragHandle(
                travel = travel,
                onDrag = onDrag,
                onChoose = choose,
                onAction = { onEvent(RemoteScreenEvent.SetMoreShown(true)) },
            )
        },
        LinkTheme.colors.surfaceLow,
        modifier
            .fillMaxWidth()
            .height(LinkSizes.remoteBarRow)
            .keepsTouches(),
        PaddingValues(horizontal = LinkSpacing.s2),
        scrolled,
        true,
        Arrangement.SpaceBetween,
    ) {
        // SpaceBetween spreads the mode row, the More button and the notice across the scrolling
        // part of the row in that order.
        KeyboardModeRow(
            keyboard = keyboard,
            landscape = landscape,
            canFloat = canFloat,
            onEvent = onEvent,
        )
        // Expanded follows moreShown, so the button reflects whether the sheet is open.
        MoreButton(
            state = state,
            expanded = moreShown,
            onEvent = onEvent,
        )
        notice()
    }
}
