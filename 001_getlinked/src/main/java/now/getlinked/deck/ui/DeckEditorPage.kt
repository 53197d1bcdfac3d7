/*
 * Draws the deck editor screen from a read-only editor state and a read-only recorder state, and
 * sends user actions back through onEvent, onRecorderEvent and onOpenFeatures. The outer Box
 * stacks its children in order: first the column of header, notices and main content, then the
 * drag ghost, then the recording dialog, so each later child draws on top of the earlier ones. One
 * EditorDrag object is passed to the editor grid, and the ghost overlay reads its item and pointer
 * from that same object.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.application.RecorderPhase
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ButtonSpinner
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_saving
import now.getlinked.ui.resources.deck_editor_subtitle
import now.getlinked.ui.resources.deck_editor_waiting_body
import now.getlinked.ui.resources.deck_editor_waiting_title
import org.jetbrains.compose.resources.stringResource

private val ThreeColumns = DeckDp.d980

/**
 * Deck editor page: a subtitle, optional saving/waiting/permission/problem notices and the
 * editor grid, with a drag ghost and the recording dialog drawn over it.
 */
@Composable
fun DeckEditorPage(
    state: DeckEditorUiState,
    recorder: DeckRecorderUiState,
    onEvent: (DeckEditorEvent) -> Unit,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
    onOpenFeatures: () -> Unit,
    modifier: Modifier = Modifier,
    startSelected: Pair<Int, Int>? = null,
) {
    val spacing = LinkTheme.spacing
    // remember keeps the same EditorDrag across recompositions, so the grid and the ghost overlay
    // share a single instance instead of each getting a fresh one.
    val drag = remember { EditorDrag() }
    // Position of this page root; the drag ghost is offset by it.
    var origin by remember { mutableStateOf(Offset.Zero) }
    // onGloballyPositioned writes the root's window position into origin after layout, and the
    // ghost subtracts it from drag.pointer to get a position inside this Box; for example, a
    // pointer at (300, 500) and a root at (40, 120) place the ghost at (260, 380).
    Box(
        modifier
            .fillMaxSize()
            .onGloballyPositioned { origin = it.positionInWindow() },
        contentAlignment = Alignment.TopStart,
    ) {
        // The notices take their natural height, separated by spacing.s3, and the weight(1f)
        // modifier on whichever content branch is chosen gives that branch all remaining height.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalAlignment = Alignment.Start,
        ) {
            // Subtitle row with the saving spinner pinned to the right.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives the subtitle the leftover width, which keeps the saving
                // indicator pushed against the right edge.
                Text(
                    stringResource(Res.string.deck_editor_subtitle),
                    modifier = Modifier.weight(1f),
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodyMedium,
                )
                if (state.saving) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ButtonSpinner(size = DeckDp.d14)
                        Text(
                            stringResource(Res.string.deck_editor_saving),
                            color = LinkTheme.colors.text2,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }

            // Dismissal is only reported as DeckEditorEvent.DismissProblem; the notice stays on
            // screen until state.problem becomes null.
            state.problem?.let { failure ->
                DeckProblemNotice(failure = failure, onDismiss = { onEvent(DeckEditorEvent.DismissProblem) })
            }
            // This card offers no action: action is null and onAction does nothing.
            if (state.waiting) {
                DeckNoticeCard(
                    title = stringResource(Res.string.deck_editor_waiting_title),
                    body = stringResource(Res.string.deck_editor_waiting_body),
                    action = null,
                    onAction = {},
                )
            }
            // The permission card appears only in the NeedsPermission phase; it lists
            // recorder.missing and passes onOpenFeatures through unchanged.
            if (recorder.phase == RecorderPhase.NeedsPermission) {
                DeckRecordPermissionCard(
                    missing = recorder.missing,
                    onOpenFeatures = onOpenFeatures,
                )
            }

            when {
                // Branches are checked in order, so loading wins even when decks or actions are
                // present.
                state.loading -> DeckEditorLoading(Modifier.weight(1f))
                // The empty screen needs all three conditions; a query "x" with no decks and no
                // actions still reaches DeckEditorColumns. When startSelected is given, its first
                // and second values become the GridCell, and when it is null no cell is passed.
                state.decks.isEmpty() && state.actions.isEmpty() && state.query.isBlank() ->
                    DeckEditorEmpty(onEvent, Modifier.weight(1f))
                else -> DeckEditorColumns(
                    state,
                    onEvent,
                    onRecorderEvent,
                    drag,
                    cell = startSelected?.let { GridCell(it.first, it.second) },
                    modifier = Modifier.weight(1f),
                )
            }
        }

        // The floating drag ghost under the pointer, translated by minus the root's origin.
        drag.item?.let { item -> DragGhost(item, at = drag.pointer - origin) }

        // The recording panel, drawn over the whole page while the recorder is editing.
        if (recorder.phase == RecorderPhase.Editing) {
            // The dialog receives both states and both event callbacks, and as the last child of
            // the Box it also covers the drag ghost.
            StepsDialog(state, recorder, onEvent, onRecorderEvent)
        }
    }
}
