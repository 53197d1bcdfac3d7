/*
 * Composables for the deck editor page. problemText turns each DeckFailure into a localized
 * message, and DeckProblemNotice shows it on a danger-tinted surface. DeckNoticeCard draws a plain
 * low-surface card, DragGhost follows the pointer with the item being dragged, and StepsDialog
 * appears only while the recorder holds an action. Each one reads theme values or state here and
 * passes them to a matching content function.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.testTag
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_problem_conflict
import now.getlinked.ui.resources.deck_editor_problem_gone
import now.getlinked.ui.resources.deck_editor_problem_invalid
import now.getlinked.ui.resources.deck_editor_problem_no_key
import now.getlinked.ui.resources.deck_editor_problem_not_the_mac
import now.getlinked.ui.resources.deck_editor_problem_offline
import now.getlinked.ui.resources.deck_editor_problem_signed_out
import now.getlinked.ui.resources.deck_editor_problem_too_big
import org.jetbrains.compose.resources.stringResource

/** The message shown for each kind of blocked edit. */
@Composable
fun problemText(problem: DeckFailure): String = stringResource(
    when (problem) {
        // This when has no else branch, so it must cover every DeckFailure case; a new case will
        // not compile until it gets a string here.
        DeckFailure.SignedOut -> Res.string.deck_editor_problem_signed_out
        DeckFailure.Offline -> Res.string.deck_editor_problem_offline
        DeckFailure.NoKey -> Res.string.deck_editor_problem_no_key
        DeckFailure.Conflict -> Res.string.deck_editor_problem_conflict
        DeckFailure.Invalid -> Res.string.deck_editor_problem_invalid
        DeckFailure.TooBig -> Res.string.deck_editor_problem_too_big
        DeckFailure.Gone -> Res.string.deck_editor_problem_gone
        DeckFailure.NotTheMac -> Res.string.deck_editor_problem_not_the_mac
    },
)

/** The inline notice for a failed edit, on a danger-tinted surface. */
@Composable
fun DeckProblemNotice(problem: DeckFailure, onDismiss: () -> Unit, modifier: Modifier = Modifier) {
    // Colors and spacing are read once in composable scope and passed to the content function as
    // plain arguments.
    val c = LinkTheme.colors
    val s = LinkTheme.spacing
    // The caller's modifier comes first and the full width is added after it; UI tests look for
    // this testTag string, so renaming it changes what they must match.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .testTag("e2e:deck.editor.problem"),
        shape = LinkTheme.shapes.md,
        color = c.dangerTint,
        contentColor = c.onSurface,
    ) { deckProblemNoticeContent(s, c, problem, onDismiss) }
}

/** An editor card on a low surface, without a border. */
@Composable
private fun DeckNoticeCard(title: String, body: String, action: String, onAction: () -> Unit, modifier: Modifier = Modifier) {
    val s = LinkTheme.spacing
    Surface(modifier = modifier.fillMaxWidth(), shape = LinkTheme.shapes.md, color = LinkTheme.colors.surfaceLow) { deckNoticeCardContent(s, title, body, action, onAction) }
}

/** The item being dragged, drawn at the given offset and lifted with a shadow. */
@Composable
private fun DragGhost(item: Dragged, at: Offset) {
    val c = LinkTheme.colors
    // Each Dragged variant gives a name and an icon; a Placed item whose summary is null falls
    // back to the "bolt" icon but keeps its own name.
    val (name, icon) = when (item) {
        is Dragged.Action -> item.summary.name to item.summary.icon
        is Dragged.StatTile -> statName(item.stat) to statIcon(item.stat)
        is Dragged.Placed -> item.name to (item.summary?.icon ?: "bolt")
    }
    // The lambda form of offset runs in a Density scope and needs an IntOffset, so that scope is
    // passed as this to dragGhostOffset.
    Surface(
        modifier = Modifier.offset { dragGhostOffset(at, this) },
        shape = LinkTheme.shapes.pill,
        color = c.surfaceHighest,
        shadowElevation = DeckDp.d8,
    ) { dragGhostContent(icon, name) }
}

/** The steps editor for the recorder's action; shows nothing while no action is open. */
@Composable
private fun StepsDialog(state: DeckEditorUiState, recorder: DeckRecorderUiState, onEvent: (DeckEditorEvent) -> Unit, onRecorderEvent: (DeckRecorderEvent) -> Unit) {
    // While recorder.action is null this returns before composing anything, so the dialog exists
    // only while an action is open.
    val action = recorder.action ?: return
    // A dismiss request sends Close to the recorder, not the editor, and the dialog stays composed
    // until recorder.action is null again.
    BasicAlertDialog(onDismissRequest = { onRecorderEvent(DeckRecorderEvent.Close) }) { stepsDialogContent(recorder, onRecorderEvent, onEvent, action, state) }
}
