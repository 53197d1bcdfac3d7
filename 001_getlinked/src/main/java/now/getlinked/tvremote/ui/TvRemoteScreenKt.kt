/*
 * Draws the TV remote's bottom sheet, a surface that the user opens or closes by dragging it
 * vertically or by tapping its grab handle. The sheet keeps no open flag of its own: both gestures
 * only report the wanted state through onOpen, and the caller feeds the result back as open. While
 * the sheet is open and connected, a scrollable column shows the connection pill and the remote
 * body. The top slot is drawn in every state.
 */
package now.getlinked.tvremote.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.tv_remote_sheet
import org.jetbrains.compose.resources.stringResource

/**
 * Used both to reset the drag at its start and as the threshold when the drag ends.
 */
internal const val TV_REMOTE_SHEET_DRAG_ZERO = 0f

@Composable
private fun TvRemoteSheet(
    state: TvRemoteUiState,
    open: Boolean,
    typing: Boolean,
    press: (TvKey) -> Unit,
    onEvent: (TvRemoteEvent) -> Unit,
    onOpen: (Boolean) -> Unit,
    onTyping: () -> Unit,
    top: @Composable () -> Unit = {},
) {
    val spacing = LinkTheme.spacing
    // Live drag displacement in px, cleared whenever a new drag starts.
    var dragOffset by remember { mutableStateOf(TV_REMOTE_SHEET_DRAG_ZERO) }
    // Deltas sum over the whole gesture, so moving 40 px up and then 10 px down leaves -30, which
    // still counts as upward.
    val dragState = rememberDraggableState { delta -> dragOffset += delta }
    // Remembered here rather than inside the body, so the scroll position is kept while the body
    // is hidden and shown again.
    val fullScrollState = rememberScrollState()
    Surface(
        modifier =
            Modifier
                .fillMaxWidth()
                .draggable(
                    state = dragState,
                    orientation = Orientation.Vertical,
                    onDragStarted = { dragOffset = TV_REMOTE_SHEET_DRAG_ZERO },
                    onDragStopped = {
                        // Release toggles on direction alone: upward opens, downward closes.
                        if (dragOffset != TV_REMOTE_SHEET_DRAG_ZERO) {
                            // A drag that nets exactly zero makes no call. A negative (upward)
                            // total sends true, a positive total sends false.
                            onOpen(dragOffset < TV_REMOTE_SHEET_DRAG_ZERO)
                        }
                    },
                ),
        shape = LinkTheme.shapes.card,
        color = LinkTheme.colors.well,
        shadowElevation = spacing.s2,
    ) {
        // The grab handle, plus the remote body while the sheet is open and connected.
        Column {
            // A tap flips whatever open value the caller last passed in.
            SheetHandle(onClick = { onOpen(!open) })
            // If the sheet is open but not connected, only the handle and the top slot are drawn.
            if (open && state.connection.connected) {
                Column(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .verticalScroll(fullScrollState),
                ) {
                    // The sheet's event callback is passed in as the pill's error callback.
                    TvConnectionPill(state = state, press = press, onError = onEvent)
                    remoteBody(spacing, state, press, onTyping)
                }
            }
            // Drawn after the body, whether the sheet is open or closed.
            top()
        }
    }
}

// The grab handle: a pill indicator centred in a half touch-target row that calls onClick when tapped.
@Composable
private fun SheetHandle(onClick: () -> Unit) {
    val spacing = LinkTheme.spacing
    val shape = LinkTheme.shapes.pill
    // The row takes the full width but half of a touch target's height.
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(LinkSizes.touchTarget / 2)
                .focusRing(shape)
                .clip(shape)
                .pressable(
                    label = stringResource(Res.string.tv_remote_sheet),
                    role = Role.Button,
                    onClick = onClick,
                ),
        contentAlignment = Alignment.Center,
    ) {
        // The pill shape and the s8 by s1 size draw the visible indicator bar.
        Surface(
            modifier = Modifier.size(width = spacing.s8, height = spacing.s1),
            shape = shape,
            color = LinkTheme.colors.surfaceHighest,
        ) {
            Box(Modifier.size(width = spacing.s8, height = spacing.s1))
        }
    }
}
