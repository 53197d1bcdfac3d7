/*
 * Private composables for the deck editor page: a floating ghost drawn under the pointer while a
 * button or stat is dragged, a dialog that edits the selected action's steps from recorder state,
 * and a static fixed-size preview. StepsDialog turns the recorder state into an action kind with
 * asKind and sends it back as TryDraft or SaveAction. Saving also closes the recorder. PagePreview
 * renders DeckEditorPage inside a Wallpaper with every callback ignored.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.application.asKind
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper

@Composable
private fun DragGhost(item: Dragged, at: DpOffset) {
    val spacing = LinkTheme.spacing
    val shape = ShapeDefaults.Large
    // Moves the top-left corner 12dp up and left of the pointer, then rounds to pixels. For
    // example, at = (100dp, 50dp) places the ghost at (88dp, 38dp).
    val centered = Modifier.offset { IntOffset((at.x - 12.dp).roundToPx(), (at.y - 12.dp).roundToPx()) }
    val square = Modifier.size(spacing.s8, spacing.s11)
    val (icon, name) = when (item) {
        is Dragged.Button -> item.action.icon to item.action.name
        is Dragged.Stat -> item.widget.icon to item.widget.label
    }
    Surface(
        modifier = centered.then(square),
        color = LinkTheme.colors.surfaceMuted,
        contentColor = LinkTheme.colors.textPrimary,
        shape = shape,
        shadowElevation = 8.dp,
    ) {
        CenteredRow(
            Modifier.padding(LinkTheme.spacing.s3, LinkTheme.spacing.s1_5),
            LinkTheme.spacing.s2,
        ) {
            Text(icon)
            Text(name)
        }
    }
}

@Composable
private fun StepsDialog(
    state: DeckEditorUiState,
    recorder: DeckRecorderUiState,
    onEvent: (DeckEditorEvent) -> Unit,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
) {
    // Nothing is drawn unless an action is selected.
    val action = state.selectedAction ?: return
    // The title shows the draft text and falls back to the action name when the draft is empty.
    // Dismissing only closes the recorder and saves nothing.
    Dialog(onDismissRequest = { onRecorderEvent(DeckRecorderEvent.Close) }, title = action.draft.ifEmpty { action.name }) {
        // Try and Save both send a copy of the action whose kind comes from the current recorder
        // state. The selected action itself is left unchanged.
        DeckStepsEditor(
            recorder = recorder,
            onRecorderEvent = onRecorderEvent,
            onTry = { onEvent(DeckEditorEvent.TryDraft(action.copy(kind = recorder.asKind()))) },
            onSave = {
                onEvent(DeckEditorEvent.SaveAction(action.copy(kind = recorder.asKind())))
                onRecorderEvent(DeckRecorderEvent.Close)
            },
            onClose = { onRecorderEvent(DeckRecorderEvent.Close) },
            trying = state.trying == action.id,
        )
    }
}

/** A non-interactive preview of the editor page at a fixed size. */
@Composable
private fun PagePreview(
    state: DeckEditorUiState,
    recorder: DeckRecorderUiState,
    width: Dp,
    height: Dp,
    selected: Pair<Int, Int>? = null,
) {
    // The no-op callbacks ignore every event, so the preview does not react to input.
    Wallpaper(modifier = Modifier.size(width, height)) {
        DeckEditorPage(
            state = state,
            recorder = recorder,
            onEvent = {},
            onRecorderEvent = {},
            onClose = {},
            modifier = Modifier.padding(LinkTheme.spacing.s5),
            selected = selected,
        )
    }
}
