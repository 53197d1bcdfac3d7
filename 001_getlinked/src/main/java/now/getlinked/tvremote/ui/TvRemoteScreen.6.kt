/*
 * Builds the TV remote page from a hoisted TvRemoteUiState and sends every user action back out as
 * a TvRemoteEvent through onEvent. TvRemoteScreen keeps only local UI flags for whether the sheet
 * is open and typing. It passes those flags and their setters down to TvRemoteSheet. The sheet
 * reports drag gestures upward through onOpenChange, and the screen's recomposition then decides
 * whether the TvView slot is shown.
 */
package now.getlinked.tvremote.ui

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.Spacing
import now.getlinked.designsystem.components.OwnerAvatar
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.tvview.ui.TvView
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.tvview.ui.TvViewUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_shared_by_full
import now.getlinked.ui.resources.sharing_title
import org.jetbrains.compose.resources.stringResource

/**
 * The TV remote page: power toggle and sharer avatar in the header, notes and the tile grid in
 * the body, and the key sheet at the bottom.
 */
@Composable
fun TvRemoteScreen(
    state: TvRemoteUiState,
    onEvent: (TvRemoteEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    onShowScreen: (Screen) -> Unit,
    view: TvViewUiState,
    onView: (TvViewEvent) -> Unit,
    viewVideo: @Composable (Modifier) -> Unit,
) {
    val spacing = Spacing.current
    // Held with remember, so the sheet's open state survives recomposition but resets when the
    // composable leaves the composition.
    var open by remember { mutableStateOf(false) }
    var typing by remember { mutableStateOf(false) }
    // Wraps a key in a Press event, so TvSeekKeys only deals in TvKey values and never builds
    // events itself.
    val press: (TvKey) -> Unit = { onEvent(TvRemoteEvent.Press(it)) }

    PageScaffold(
        title = stringResource(Res.string.sharing_title),
        onBack = onBack,
        expanded = expanded,
        modifier = modifier,
        actions = {
            if (state.canPower) {
                // Shown only when the state allows power control; the spacer after it is always
                // added.
                TvPowerToggle(state.powerState, onEvent)
            }
            Spacer(Modifier.width(spacing.s2))
            state.sharedBy?.let {
                // The sharer's name fills the resource's placeholder to form the avatar's
                // description, and the test tag lets end-to-end tests find it.
                OwnerAvatar(
                    it.photo,
                    it.name,
                    stringResource(Res.string.sharing_shared_by_full, it.name),
                    Modifier.testTag("e2e:sharing.sharedBy"),
                )
                // Spaces the avatar from the header's edge; it is added only when a sharer is
                // present.
                Spacer(Modifier.width(spacing.s3))
            }
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            TvRemoteNotes(state, onEvent, Modifier.padding(horizontal = spacing.s4))
            // weight(1f) gives the grid whatever height the notes and sheet leave, which keeps the
            // sheet pinned to the bottom of the column.
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(spacing.s4),
                verticalArrangement = Arrangement.spacedBy(spacing.s3),
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
                tvRemoteTiles(state, onShowScreen, onEvent)
            }
            TvRemoteSheet(
                state,
                open,
                typing,
                press,
                onEvent,
                { open = it },
                { typing = !typing },
            ) {
                // TvView is handed to the sheet as a slot and is composed only while the sheet is
                // open.
                TvView(view, onView, viewVideo)
            }
        }
    }
}

/**
 * The bottom key sheet; a vertical drag on it opens or closes it.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun TvRemoteSheet(
    state: TvRemoteUiState,
    open: Boolean,
    typing: Boolean,
    press: (TvKey) -> Unit,
    onEvent: (TvRemoteEvent) -> Unit,
    onOpenChange: (Boolean) -> Unit,
    onToggleTyping: () -> Unit,
    view: @Composable () -> Unit,
) {
    val spacing = Spacing.current
    // Distance dragged since the gesture began.
    var dragged by remember { mutableStateOf(0f) }
    // The drag handler covers the whole sheet, including the keys and the view, so a vertical
    // swipe anywhere on it counts.
    Column(
        Modifier
            .fillMaxWidth()
            .draggable(
                state = rememberDraggableState { dragged += it },
                orientation = Orientation.Vertical,
                onDragStopped = {
                    // An upward pull opens the sheet, a downward one closes it.
                    if (dragged != 0f) onOpenChange(dragged < 0f)
                    dragged = 0f
                },
            )
            .padding(spacing.s4),
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
            // The seek keys receive the connection flag so they can reflect whether a TV is
            // connected.
            TvSeekKeys(state.connected, press)
            if (state.canPlay) {
                TvPlayOnTvButton(state.connected, onEvent)
            }
        }
        // The sheet collapses to the key row alone when closed.
        if (open) {
            view()
        }
    }
}
