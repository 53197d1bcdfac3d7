/*
 * Renders the editor for one deck action: a live preview tile beside a name field, then cards for
 * the icon, the behaviour and the kind, a line counting the decks that use it, and controls to
 * take it off the page or delete it. Edits are held in a local draft state, and the section
 * helpers receive the MutableState objects themselves together with the original action and
 * onEvent. Picking, delete confirmation and the icon query are keyed on the action id, so they
 * survive updates to the same action but reset when another action is shown. While a side is being
 * picked, a kind dialog is composed after the main column.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.ports.DeckRunResult
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_cancel
import now.getlinked.ui.resources.deck_editor_delete_action
import now.getlinked.ui.resources.deck_editor_name
import now.getlinked.ui.resources.deck_editor_on_decks
import now.getlinked.ui.resources.deck_editor_on_no_deck
import now.getlinked.ui.resources.deck_editor_take_off
import org.jetbrains.compose.resources.stringResource

/**
 * A fixed, ordered list of twenty icon identifiers.
 */
val CuratedIcons: List<String> = listOf(
    "hand_raised", "mic", "videocam", "screenshot", "lock", "play_arrow",
    "skip_next", "volume_up", "apps", "dark_mode", "terminal", "keyboard",
    "language", "bolt", "timer", "share", "notifications", "edit_note",
    "mouse", "folder",
)

/**
 * The editor for one action: its name, icon, kind, placement on the page and deletion.
 */
@Composable
fun DeckActionInspector(
    action: DeckAction,
    usage: Int,
    deck: Deck?,
    page: Int,
    trying: Boolean,
    tried: DeckRunResult?,
    onEvent: (DeckEditorEvent) -> Unit,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
    modifier: Modifier = Modifier,
    startPicking: Boolean = false,
    startDeleting: Boolean = false,
    startIconQuery: String = "",
) {
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    // Remembered against the whole action value, so any change to the action passed in replaces
    // the draft with that new value.
    val draftState = remember(action) { mutableStateOf(action) }
    val draft by draftState
    // Keyed on action.id rather than the action, so an open dialog stays open while the same
    // action updates; startPicking opens it on the Main side at first composition.
    val pickingState = remember(action.id) { mutableStateOf<Side?>(if (startPicking) Side.Main else null) }
    var picking by pickingState
    // Also keyed on the id, so a pending confirmation is dropped when a different action is shown.
    var deleting by remember(action.id) { mutableStateOf(startDeleting) }
    val iconQueryState = remember(action.id) { mutableStateOf(startIconQuery) }
    // Read from the draft, so the kind card and the dialog reflect a kind chosen but not yet
    // replaced by a new action value.
    val kind = draft.kind
    Column(
        modifier,
        Arrangement.spacedBy(spacing.s2_5),
        Alignment.Start,
    ) {
        // The button, and what it holds, beside each other.
        val rowAlignment = Alignment.CenterVertically
        Row(
            verticalAlignment = rowAlignment,
            horizontalArrangement = Arrangement.spacedBy(spacing.s3_5),
        ) {
            val previewModifier: Modifier = Modifier.size(DeckDp.d72)
            // Built from the draft rather than the action, so name, icon and colour edits show in
            // the preview at once.
            val previewContent = DeckTileContent.Button(draft.id, draft.name, draft.icon, draft.colour, draft.isToggle, null, false, draft.ask)
            // Both callbacks passed to the tile are no-ops.
            DeckButtonTile(previewContent, DeckDp.d72, false, true, true, {}, {}, previewModifier)
            run {
                val columnAlignment = Alignment.Start
                Column(
                    Modifier.weight(1f),
                    Arrangement.spacedBy(spacing.s1_5),
                    columnAlignment,
                ) {
                    EditorLabel(stringResource(Res.string.deck_editor_name))
                    // The commit goes through nameChanged, which gets the draft state and the
                    // original action as well as onEvent.
                    CommitField(draft.name, stringResource(Res.string.deck_editor_name), { nameChanged(draftState, action, onEvent, it) }, Modifier.fillMaxWidth(), true, "e2e:deck.editor.name")
                }
            }
        }
        // How it looks.
        EditorCard { iconEditorSection(draftState, action, onEvent, spacing, iconQueryState) }
        // What it does.
        EditorCard {
            // Draft and picking are passed as state holders, so this section can change the draft
            // and open the kind dialog itself.
            actionSection(
                spacing = spacing,
                tried = tried,
                kind = kind,
                draft = draftState,
                action = action,
                onEvent = onEvent,
                picking = pickingState,
                onRecorderEvent = onRecorderEvent,
                trying = trying,
                colors = colors,
            )
        }

        EditorCard { kindSection(draftState, action, onEvent, kind) }
        // A positive usage is formatted by usageText into the decks message; zero or a negative
        // count shows the no-deck message.
        val usedOn = when {
            usage > 0 -> stringResource(Res.string.deck_editor_on_decks, usageText(usage))
            else -> stringResource(Res.string.deck_editor_on_no_deck)
        }
        Text(usedOn, color = colors.text2, style = MaterialTheme.typography.bodyMedium)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s4),
        ) {
            // Finds the first placement on the given page whose item is a button bound to this
            // action; a null deck, an out-of-range page (page 3 of a two-page deck) or no match
            // gives null.
            val placedHere = deck?.pages?.getOrNull(page)?.placements?.firstOrNull {
                (it.item as? PlacedItem.Button)?.action == action.id
            }
            // Take-off is offered only when the action sits on the current page.
            if (placedHere != null) {
                // Identifies the placement by its grid coordinates, using only the first match if
                // the action is placed more than once.
                TextAction(stringResource(Res.string.deck_editor_take_off), { onEvent(DeckEditorEvent.TakeOff(placedHere.x, placedHere.y)) })
            }
            TextAction(
                stringResource(Res.string.deck_editor_delete_action),
                { deleting = true },
                emphasised = true,
            )
        }
        // Deleting asks for a confirmation before it happens.
        if (deleting) {
            val confirmRowAlignment = Alignment.CenterVertically
            Row(verticalAlignment = confirmRowAlignment, horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
                PillButton(
                    stringResource(Res.string.deck_editor_delete_action),
                    {
                        // The delete event is sent before the confirmation row closes.
                        onEvent(DeckEditorEvent.DeleteAction(action.id))
                        deleting = false
                    },
                    style = PillStyle.Destructive,
                    minTouchTarget = LinkTheme.density.smallControl,
                )
                // Cancelling only closes the row; no event is sent.
                PillButton(
                    stringResource(Res.string.deck_editor_cancel),
                    { deleting = false },
                    style = PillStyle.Tonal,
                    minTouchTarget = LinkTheme.density.smallControl,
                )
            }
        }
    }
    // Composed after the Column rather than inside it, so the dialog takes no space in the
    // column's layout.
    picking?.let { side ->
        val current = when (side) {
            Side.Main -> kind
            // For the On and Off sides the current kind is that branch of a Toggle; if the kind is
            // not a Toggle it falls back to the whole kind.
            Side.On -> (kind as? ActionKind.Toggle)?.on ?: kind
            Side.Off -> (kind as? ActionKind.Toggle)?.off ?: kind
        }
        // The toggle choice is offered only on the Main side of a kind that is not already a
        // toggle, and kindChosen gets both the side's current kind and the full kind so it can
        // tell which part to replace.
        DeckKindDialog(
            name = draft.name,
            current = current.choiceOf(),
            showToggle = side == Side.Main && kind !is ActionKind.Toggle,
            onPick = {
                kindChosen(current, side, kind, onRecorderEvent, pickingState, draftState, action, onEvent, it)
            },
            onDismiss = { picking = null },
        )
    }
}
