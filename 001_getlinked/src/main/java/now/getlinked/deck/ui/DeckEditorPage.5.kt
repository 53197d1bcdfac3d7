/*
 * Static Compose previews of the deck editor page. Each preview takes a sample editor state from
 * DeckEditorSamples, and optionally a recorder state, a size or a selection, and hands them to
 * PagePreview. PagePreview lays out the toolbar above either an empty state or the deck list
 * beside the editor pane. Every editor callback is a no-op and dragState is null, so nothing in a
 * preview reacts to input.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.application.RecorderPhase
import now.getlinked.deck.ports.RecorderPermission
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Renders the page inside `LinkTheme(LinkDensity.Pointer) { ... }` at
 * [width] x [height].
 */
@Composable
private fun PagePreview(
    state: DeckEditorUiState,
    recorder: DeckRecorderUiState = DeckRecorderUiState(),
    width: Dp = DeckDp.d1480,
    height: Dp = DeckDp.d900,
    selected: Pair<Int, Int>? = null,
) {
    LinkTheme(LinkDensity.Pointer) {
        Box(
            Modifier
                .size(width, height)
                .background(LinkTheme.colors.canvas),
        ) {
            Column(Modifier.fillMaxSize()) {
                EditorToolbar(state, recorder)
                // With no decks, both the list and the editor pane are skipped, and state.saving
                // only sets EmptyState's dense flag.
                if (state.decks.isEmpty()) {
                    EmptyState(dense = state.saving)
                } else {
                    // weight(1f) gives the row all the height left under the toolbar inside the
                    // fixed-size box.
                    Row(Modifier.weight(1f).fillMaxWidth()) {
                        DeckListPane(state.decks, state.selectedDeckId, state.loading)
                        // A non-empty deck list can still have no selected deck, and then the
                        // right side falls back to EmptyState beside the list.
                        if (state.selectedDeck != null) {
                            // selected is passed straight through from the preview, so only the
                            // stat preview supplies a value.
                            EditorPane(
                                deck = state.selectedDeck,
                                selected = selected,
                                onProviderChange = {},
                                onAction = {},
                                dragState = null,
                                onDragUpdate = {},
                                onDragEnd = {},
                                onDragCancel = {},
                            )
                        } else {
                            EmptyState()
                        }
                    }
                }
            }
        }
    }
}

@Preview
@Composable
private fun DeckEditorPageActionPreview() {
    PagePreview(DeckEditorSamples.ready())
}

/** A stat selected. */
@Preview
@Composable
private fun DeckEditorPageStatPreview() {
    // Sets selected to 0 to 0, which reaches EditorPane unchanged.
    PagePreview(DeckEditorSamples.stats(), selected = 0 to 0)
}

/** Landscape deck. */
@Preview
@Composable
private fun DeckEditorPageLandscapePreview() {
    PagePreview(DeckEditorSamples.landscape())
}

@Preview
@Composable
private fun DeckEditorPageNothingSelectedPreview() {
    PagePreview(DeckEditorSamples.nothingSelected())
}

/** Narrow viewport. */
@Preview
@Composable
private fun DeckEditorPageNarrowPreview() {
    // Only the width changes; the height stays at the same D900 as the default.
    PagePreview(DeckEditorSamples.ready(), width = DeckDp.d860, height = DeckDp.d900)
}

/** Empty collection. */
@Preview
@Composable
private fun DeckEditorPageEmptyPreview() {
    // Only the height is lowered, and the width stays at the default D1480.
    PagePreview(DeckEditorSamples.noDecks(), height = DeckDp.d520)
}

/** Actions exist but there is no deck yet. */
@Preview
@Composable
private fun DeckEditorPageNoDecksPreview() {
    PagePreview(DeckEditorSamples.noDecksButActions(), height = DeckDp.d520)
}

@Preview
@Composable
private fun DeckEditorPageLoadingPreview() {
    // When decks exist, state.loading reaches DeckListPane as its third argument.
    PagePreview(DeckEditorSamples.loading(), height = DeckDp.d360)
}

@Preview
@Composable
private fun DeckEditorPageWaitingPreview() {
    PagePreview(DeckEditorSamples.waiting())
}

/** Saving in a 700 viewport. */
@Preview
@Composable
private fun DeckEditorPageSavingPreview() {
    // copy keeps every other ready() field and flips only saving, so this differs from the action
    // preview in that flag and the D700 height.
    PagePreview(DeckEditorSamples.ready().copy(saving = true), height = DeckDp.d700)
}

/** Recorder missing permissions. */
@Preview
@Composable
private fun DeckEditorPagePermissionPreview() {
    // The second positional argument is the recorder state: steps() with its phase and missing
    // permissions overridden, and its other fields left as steps() sets them.
    PagePreview(
        DeckEditorSamples.ready(),
        DeckEditorSamples.steps().copy(
            phase = RecorderPhase.NeedsPermission,
            missingPermissions = setOf(RecorderPermission.Accessibility, RecorderPermission.InputMonitoring),
        ),
    )
}

@Preview
@Composable
private fun DeckEditorPageStepsPreview() {
    // Uses the same editor state as the action preview, but with the steps() recorder state
    // instead of the default DeckRecorderUiState().
    PagePreview(DeckEditorSamples.ready(), DeckEditorSamples.steps())
}
