/*
 * Shows the editor's switch rows and applies edits to a draft DeckAction. Each edit goes through
 * change, which always updates the draft state but reports a SaveAction to the editor only when
 * the result differs from the stored action and has no problem. onKindChoice closes the side
 * picker and sets the chosen kind on the main action or on one side of a Toggle. For a Steps
 * choice it also sends a Record event to the recorder. describeIcon builds a semantics block that
 * gives an icon a spoken name and a selected state.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.DeckAction
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_ask
import now.getlinked.ui.resources.deck_editor_ask_body
import now.getlinked.ui.resources.deck_editor_switch
import now.getlinked.ui.resources.deck_editor_switch_body
import org.jetbrains.compose.resources.stringResource

// ── Switches ──────────────────────────────────────────────────────────────

@Composable
private fun ColumnScope.EditorSwitches(
    draft: MutableState<DeckAction>,
    action: DeckAction,
    onEvent: (DeckEditorEvent) -> Unit,
    kind: ActionKind,
) {
    // Both rows read the draft, not the saved action, so they show edits that were rejected as
    // invalid.
    SwitchRow(
        label = stringResource(Res.string.deck_editor_switch),
        description = stringResource(Res.string.deck_editor_switch_body),
        checked = draft.value.isToggle,
        onCheckedChange = { onToggleChanged(kind, draft, action, onEvent, it) },
        modifier = Modifier.testTag("e2e:deck.editor.switch"),
    )
    // The draft's current name is a format argument to the description string, so renaming the
    // action updates this text.
    SwitchRow(
        label = stringResource(Res.string.deck_editor_ask),
        description = stringResource(Res.string.deck_editor_ask_body, draft.value.name),
        checked = draft.value.ask,
        onCheckedChange = { onAskChanged(draft, action, onEvent, it) },
        modifier = Modifier.testTag("e2e:deck.editor.ask"),
    )
}

// ── Mutations ─────────────────────────────────────────────────────────────

// Re-picking the current choice keeps the existing kind; a new Steps kind starts recording.
private fun onKindChoice(
    current: ActionKind,
    side: Side,
    kind: ActionKind?,
    choice: KindChoice,
    draft: MutableState<DeckAction>,
    action: DeckAction,
    onEvent: (DeckEditorEvent) -> Unit,
    picking: MutableState<Side?>,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
) {
    // The picker is cleared first, so it closes even when the choice changes nothing.
    picking.value = null
    val fresh = if (choiceOf(current) == choice) current else newKind(choice)
    val next = when (side) {
        Side.Main -> draft.value.copy(kind = fresh)
        // For the On and Off sides, kind must be a Toggle. Any other kind makes this cast throw.
        Side.On -> draft.value.copy(kind = (kind as ActionKind.Toggle).copy(on = fresh))
        Side.Off -> draft.value.copy(kind = (kind as ActionKind.Toggle).copy(off = fresh))
    }
    change(action, onEvent, draft, next)
    if (choice == KindChoice.Steps && fresh is ActionKind.Steps) {
        onRecorderEvent(DeckRecorderEvent.Record(draft.value.copy(kind = fresh)))
    }
}

private fun change(
    action: DeckAction,
    onEvent: (DeckEditorEvent) -> Unit,
    draft: MutableState<DeckAction>,
    next: DeckAction,
) {
    // The draft is set before the check, so the UI keeps invalid edits. Setting ask back to its
    // saved value makes next equal action, and no save is sent.
    draft.value = next
    // Only report a changed, valid action.
    if (next != action && next.problem() == null) onEvent(DeckEditorEvent.SaveAction(next))
}

// ── Accessibility helpers ─────────────────────────────────────────────────

private fun describeIcon(name: String, selected: Boolean): SemanticsPropertyReceiver.() -> Unit =
    {
        contentDescription = name.replace('_', ' ')
        this.selected = selected
    }
