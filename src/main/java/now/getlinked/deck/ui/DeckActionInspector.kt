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

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.DeckColour
import now.getlinked.deck.domain.MacControlKind
import now.getlinked.deck.domain.MediaKey
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.ports.DeckRunResult
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkColors
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EvenGrid
import now.getlinked.designsystem.components.NavChip
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_play
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_action
import now.getlinked.ui.resources.deck_editor_ask
import now.getlinked.ui.resources.deck_editor_ask_body
import now.getlinked.ui.resources.deck_editor_cancel
import now.getlinked.ui.resources.deck_editor_change
import now.getlinked.ui.resources.deck_editor_colour
import now.getlinked.ui.resources.deck_editor_delete_action
import now.getlinked.ui.resources.deck_editor_icon
import now.getlinked.ui.resources.deck_editor_name
import now.getlinked.ui.resources.deck_editor_no_icons
import now.getlinked.ui.resources.deck_editor_off_runs
import now.getlinked.ui.resources.deck_editor_on_decks
import now.getlinked.ui.resources.deck_editor_on_no_deck
import now.getlinked.ui.resources.deck_editor_on_runs
import now.getlinked.ui.resources.deck_editor_search_icons
import now.getlinked.ui.resources.deck_editor_switch
import now.getlinked.ui.resources.deck_editor_switch_body
import now.getlinked.ui.resources.deck_editor_take_off
import now.getlinked.ui.resources.deck_editor_tried_failed
import now.getlinked.ui.resources.deck_editor_tried_failed_plain
import now.getlinked.ui.resources.deck_editor_tried_ok
import now.getlinked.ui.resources.deck_editor_try
import now.getlinked.ui.resources.deck_editor_unsaved
import now.getlinked.ui.resources.deck_field_app_hint
import now.getlinked.ui.resources.deck_field_control
import now.getlinked.ui.resources.deck_field_keys
import now.getlinked.ui.resources.deck_field_keys_app
import now.getlinked.ui.resources.deck_field_keys_app_hint
import now.getlinked.ui.resources.deck_field_keys_press
import now.getlinked.ui.resources.deck_field_keys_pressing
import now.getlinked.ui.resources.deck_field_media
import now.getlinked.ui.resources.deck_field_path_hint
import now.getlinked.ui.resources.deck_field_script
import now.getlinked.ui.resources.deck_field_script_hint
import now.getlinked.ui.resources.deck_field_shortcut
import now.getlinked.ui.resources.deck_field_shortcut_hint
import now.getlinked.ui.resources.deck_field_steps_count
import now.getlinked.ui.resources.deck_field_steps_edit
import now.getlinked.ui.resources.deck_field_steps_none
import now.getlinked.ui.resources.deck_field_steps_record
import now.getlinked.ui.resources.deck_field_terminal
import now.getlinked.ui.resources.deck_field_terminal_body
import now.getlinked.ui.resources.deck_field_text
import now.getlinked.ui.resources.deck_field_text_hint
import now.getlinked.ui.resources.deck_field_url_hint
import now.getlinked.ui.resources.deck_kind_open_app
import now.getlinked.ui.resources.deck_kind_open_file
import now.getlinked.ui.resources.deck_kind_open_url
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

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
                    // The commit goes through change, which keeps the draft and saves the renamed
                    // action when it is valid.
                    CommitField(draft.name, stringResource(Res.string.deck_editor_name), { change(action, onEvent, draftState, draftState.value.copy(name = it.trim())) }, Modifier.fillMaxWidth(), true, "e2e:deck.editor.name")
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

        EditorCard { EditorSwitches(draftState, action, onEvent, kind) }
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
                danger = true,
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
        // Steps are offered only on the Main side, and onKindChoice gets both the side's current
        // kind and the full kind so it can tell which part to replace.
        DeckKindDialog(
            actionName = draft.name,
            current = choiceOf(current),
            allowSteps = side == Side.Main,
            onPick = {
                onKindChoice(current, side, kind, it, draftState, action, onEvent, pickingState, onRecorderEvent)
            },
            onDismiss = { picking = null },
        )
    }
}

/*
 * Renders a keyboard combo string as a row of key-cap boxes, leaving the splitting of the string
 * into caps to DeckKeyCombos and drawing each returned cap with the theme's window fill, stroke
 * border and rounded corners.
 */
// Draws the key-cap chips for a keyboard combo in a row, with each cap in its own bordered box.
@Composable
fun KeyCaps(combo: String, modifier: Modifier = Modifier) {
    // Caps are spaced one theme spacing step apart and aligned at their tops, so caps of different
    // heights line up along their upper edges.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        verticalAlignment = Alignment.Top,
    ) {
        // Each string from caps becomes one box, in the order returned; an empty result draws an
        // empty row.
        DeckKeyCombos.caps(combo).forEach { cap ->
            Box(
                modifier = Modifier
                    .heightIn(min = DeckDp.d26)
                    .widthIn(min = DeckDp.d26)
                    .background(LinkTheme.colors.window, RoundedCornerShape(DeckDp.d6))
                    .border(BorderStroke(DeckDp.d1, LinkTheme.colors.stroke), RoundedCornerShape(DeckDp.d6))
                    .padding(horizontal = DeckDp.d6),
                contentAlignment = Alignment.Center,
            ) {
                // The label is held to one line, so a long label widens its box past the minimum
                // size rather than wrapping.
                Text(
                    text = cap,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
                )
            }
        }
    }
}

/*
 * Shows an icon picker for the deck editor: a trimmed, lowercased query filters the
 * name-to-drawable map `deckIcons` into at most 30 names. Those names are laid out ten per row
 * with `EvenGrid`. Tapping a cell reports its name through `onPick`. The highlight is decided by
 * the drawable each name resolves to.
 */
private const val ICON_COLUMNS = 10


/**
 * A filterable, icon-only grid drawn from [deckIcons]. An empty query shows
 * [CuratedIcons]; otherwise up to 30 matching names, one per distinct drawable.
 */
@Composable
private fun IconGrid(
    selected: String,
    query: String,
    onPick: (String) -> Unit
) {
    val trimmed = query.trim().lowercase()
    // Keyed on the normalised query, so "Cat " and "cat" reuse one result list. The filtering
    // reruns only when that key changes.
    val results = remember(trimmed) {
        // Substring match on names. `distinctBy` keeps the first name met for each drawable, so
        // aliases of one icon take a single cell. `take(30)` is applied after that, so the cap
        // counts distinct drawables.
        if (trimmed.isEmpty()) CuratedIcons else DeckIcons.entries.filter { (name, _) -> name.contains(trimmed) }.distinctBy { it.value }.map { it.key }.take(30)
    }
    // If there are no results, the message echoes the query trimmed but with its original case,
    // and the early return skips the grid.
    if (results.isEmpty()) {
        Text(
            stringResource(Res.string.deck_editor_no_icons, query.trim()),
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2
        )
        return
    }
    val selectedIcon = deckIcon(selected)
    EvenGrid(
        count = results.size,
        columns = ICON_COLUMNS,
        gap = DeckDp.d2
    ) { index, cellModifier ->
        val name = results[index]
        val icon = deckIcon(name)
        // The drawables are compared rather than the names. If the selected name is an alias
        // dropped by `distinctBy`, the kept alias for the same drawable still highlights.
        val isSelected = icon == selectedIcon
        Box(
            modifier = cellModifier
                .background(
                    if (isSelected) LinkTheme.colors.primary.copy(alpha = 0.15f) else Color.Transparent,
                    RoundedCornerShape(8.dp)
                )
                .border(
                    width = if (isSelected) 2.dp else 0.dp,
                    color = if (isSelected) LinkTheme.colors.primary else Color.Transparent,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(vertical = 6.dp)
                .clickable { onPick(name) },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }
}

/*
 * Shows a focusable field that records a key combination. Gaining focus turns on listening, which
 * draws a primary-colored border and lets the preview key handler turn key-down events into combo
 * strings through DeckKeyCombos.of and pass them to onCombo. The caller owns the combo, so a
 * captured value shows only once it comes back through the combo parameter.
 */
@Composable
fun KeyCapture(combo: String, onCombo: (String) -> Unit) {
    // Local remembered state that only mirrors focus. It returns to false when the field leaves
    // composition.
    var listening by remember { mutableStateOf(false) }
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.md
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(LinkTheme.density.smallControl + DeckDp.d4)
            .background(colors.surfaceHighest, shape)
            .then(
                if (listening) Modifier.border(
                    BorderStroke(DeckDp.d2, colors.primary),
                    shape
                ) else Modifier
            )
            // Keys are captured only while the field has focus
            .onFocusChanged { listening = it.isFocused }
            .onPreviewKeyEvent {
                // Returning false lets key-up events and any key pressed while not listening go on
                // to other handlers.
                if (!listening || it.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                // When DeckKeyCombos.of returns null, nothing is reported, but the key-down is
                // still consumed below.
                DeckKeyCombos.of(it)?.let(onCombo)
                // Consumes every key-down while listening, so parent handlers and focusable never
                // act on it.
                true
            }
            .focusRing(shape)
            .focusable()
            .padding(horizontal = DeckDp.d14)
            .testTag("e2e:deck.editor.keys"),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The prompt replaces the caps whenever the field listens. For example, with combo
        // "Ctrl+K", focus shows the pressing prompt and losing focus shows KeyCaps. A blank combo
        // without focus shows the press prompt.
        if (combo.isBlank() || listening) Text(
            stringResource(if (listening) Res.string.deck_field_keys_pressing else Res.string.deck_field_keys_press),
            color = colors.text2,
            style = MaterialTheme.typography.bodyMedium
        )
        else KeyCaps(combo)
    }
}

/*
 * Renders design-time previews of the deck action inspector, one for each sample action or editing
 * state. Each preview passes only the values it changes to InspectorPreview. InspectorPreview
 * fills in the rest from its defaults and forwards everything to DeckActionInspector inside LinkTheme,
 * so every variant shares one theme setup.
 */
/**
 * Unless a preview overrides them, the defaults are a usage of 2, the ready sample deck, no try
 * result, and neither picking nor deleting started.
 */
@Composable
private fun InspectorPreview(
    action: DeckAction,
    usage: Int = 2,
    deck: Deck? = DeckEditorSamples.ready().deck,
    tried: DeckRunResult? = null,
    startPicking: Boolean = false,
    startDeleting: Boolean = false,
    iconQuery: String? = "",
) {
    // The wrapper here means the inspector always renders under the Pointer density of LinkTheme.
    LinkTheme(LinkDensity.Pointer) {
        DeckActionInspector(
            action = action,
            usage = usage,
            deck = deck,
            page = 0,
            trying = false,
            tried = tried,
            onEvent = {},
            onRecorderEvent = {},
            startPicking = startPicking,
            startDeleting = startDeleting,
            startIconQuery = iconQuery.orEmpty(),
        )
    }
}

/* ---- Previews ---- */

// Keystroke action after a successful try.
@Preview
@Composable
private fun DeckActionInspectorKeysPreview() {
    InspectorPreview(action = DeckEditorSamples.raiseHand, tried = DeckRunResult.Done)
}

@Preview
@Composable
private fun DeckActionInspectorSwitchPreview() {
    // Only the usage changes from the defaults, going from 2 to 3, so the ready sample deck still
    // applies.
    InspectorPreview(action = DeckEditorSamples.muteMic, usage = 3)
}

@Preview
@Composable
private fun DeckActionInspectorOpenPreview() {
    // This overrides both the usage and the deck, giving zero usage and a null deck.
    InspectorPreview(action = DeckEditorSamples.openFigma, usage = 0, deck = null)
}

// Shell command with a failed try and deleting started.
@Preview
@Composable
private fun DeckActionInspectorCommandPreview() {
    InspectorPreview(
        action = DeckEditorSamples.startBuild,
        tried = DeckRunResult(false, "failed", "the command exited with 1."),
        startDeleting = true,
    )
}

@Preview
@Composable
private fun DeckActionInspectorStepsPreview() {
    // The usage drops to 1, and the ready sample deck is kept from the defaults.
    InspectorPreview(action = DeckEditorSamples.standUpNotes, usage = 1)
}

// A brand-new action with an icon search typed in.
@Preview
@Composable
private fun DeckActionInspectorNewPreview() {
    InspectorPreview(action = DeckEditorSamples.newAction, usage = 0, deck = null, iconQuery = "mi")
}

// A keystroke action with no keys set.
@Preview
@Composable
private fun DeckActionInspectorIncompletePreview() {
    // The copy replaces only the kind, so every other field still comes from raiseHand.
    InspectorPreview(
        action = DeckEditorSamples.raiseHand.copy(kind = ActionKind.Keys("")),
        usage = 0,
        deck = null,
    )
}

/*
 * The "what it does" card of the action inspector: a header with the change button, the kind's
 * summary with the Try button, the last try's result, the kind editors and the unsaved hint. Every
 * edit goes through change, which keeps the draft and saves a changed, valid action. The Try button
 * sends the current draft for a test run, and the outcome comes back through tried and trying.
 * Toggle actions get one editor for each side, while every other kind gets a single editor.
 */
@Composable
private fun ColumnScope.actionSection(
    spacing: LinkSpacing,
    tried: DeckRunResult?,
    kind: ActionKind,
    draft: MutableState<DeckAction>,
    action: DeckAction,
    onEvent: (DeckEditorEvent) -> Unit,
    picking: MutableState<Side?>,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
    trying: Boolean,
    colors: LinkColors,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        EditorLabel(stringResource(Res.string.deck_editor_action))
        PillButton(
            label = stringResource(Res.string.deck_editor_change),
            onClick = { picking.value = Side.Main },
            modifier = Modifier.testTag("e2e:deck.editor.change"),
            style = PillStyle.Ghost,
            density = LinkTheme.density.smallControl,
        )
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(spacing.s2_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(painter = kindIcon(kind))
        // The weight lets the summary column take the space left between the icon tile and the
        // Try button.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(spacing.s1),
        ) {
            Text(
                text = kindSummary(kind),
                style = MaterialTheme.typography.titleSmall,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            val keys = kind as? ActionKind.Keys
            // Key caps appear only for a Keys kind whose combo is not blank. Any other kind,
            // or a blank combo, shows the summary alone.
            if (keys != null && keys.combo.isNotBlank()) KeyCaps(keys.combo)
        }
        // The draft is enabled exactly when it has no problem. That is the same check that
        // shows the unsaved hint at the bottom, so Try is always disabled while the hint is
        // visible.
        PillButton(
            label = stringResource(Res.string.deck_editor_try),
            onClick = { onEvent(DeckEditorEvent.TryDraft(draft.value)) },
            modifier = Modifier.testTag("e2e:deck.editor.try"),
            style = PillStyle.Primary,
            icon = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_play),
            enabled = draft.value.problem() == null,
            density = LinkTheme.density.smallControl,
            loading = trying,
        )
    }
    // Nothing is shown before a result exists. If ok is false and detail is set, the failure
    // text is formatted with that detail. If ok is false and detail is null, the plain failure
    // text is used instead.
    tried?.let { outcome ->
        Text(
            text =
                if (outcome.ok) {
                    stringResource(Res.string.deck_editor_tried_ok)
                } else {
                    outcome.detail?.let { stringResource(Res.string.deck_editor_tried_failed, it) }
                        ?: stringResource(Res.string.deck_editor_tried_failed_plain)
                },
            style = MaterialTheme.typography.bodySmall,
            color = if (outcome.ok) colors.success else colors.danger,
        )
    }
    when (kind) {
        // Toggles edit their on and off kinds separately.
        is ActionKind.Toggle -> {
            EditorLabel(stringResource(Res.string.deck_editor_on_runs), Modifier.padding(top = spacing.s1))
            // Copying the toggle replaces only its on side, so this editor never touches the
            // off kind.
            KindEditor(
                kind.on,
                { next -> change(action, onEvent, draft, draft.value.copy(kind = kind.copy(on = next))) },
                { picking.value = Side.On },
                draft.value,
                onRecorderEvent,
                false,
            )
            EditorLabel(stringResource(Res.string.deck_editor_off_runs), Modifier.padding(top = spacing.s1))
            KindEditor(
                kind.off,
                { next -> change(action, onEvent, draft, draft.value.copy(kind = kind.copy(off = next))) },
                { picking.value = Side.Off },
                draft.value,
                onRecorderEvent,
                false,
            )
        }
        else ->
            KindEditor(
                kind,
                { next -> change(action, onEvent, draft, draft.value.copy(kind = next)) },
                { picking.value = Side.Main },
                draft.value,
                onRecorderEvent,
                true,
            )
    }
    // problemField turns the reason into a field name, which is lowercased to fit inside the
    // sentence.
    draft.value.problem()?.let { reason ->
        Text(
            text = stringResource(Res.string.deck_editor_unsaved, problemField(reason).lowercase()),
            style = MaterialTheme.typography.bodySmall,
            color = colors.warning,
        )
    }
}

/*
 * Renders one selectable cell of a deck icon grid and turns editor input into new ActionKind
 * values. The cell decides whether it is selected by comparing the drawable its name maps to
 * against the current drawable, and it reports a pick by name through onPick. Each change helper
 * builds a replacement ActionKind and passes it to onChange. Most of them cast the current kind to
 * one subtype, so callers must pass a kind of that subtype.
 */
// One selectable icon cell of the icon grid.
@Composable
private fun iconGridItem(
    names: List<String>,
    drawable: DrawableResource,
    onPick: (String) -> Unit,
    index: Int,
    cellModifier: Modifier,
) {
    val name = names[index]
    // Selection compares mapped drawables, not names, so two names that map to the same drawable
    // both show as selected.
    val on = deckIcon(name) == drawable
    val shape = RoundedCornerShape(DeckDp.d8)
    // Keyed on name and onPick, so the click lambda stays the same object across recompositions
    // until either of them changes.
    val onClick = remember(name, onPick) { { onPick(name) } }
    // Rebuilt only when the name or the selection state changes, so the semantics block sees the
    // current selection.
    val semanticsProperties = remember(name, on) {
        { receiver: SemanticsPropertyReceiver -> describeIcon(name, on)(receiver) }
    }
    Box(
        modifier = cellModifier
            .height(DeckDp.d34)
            .focusRing(shape = shape)
            .clip(shape)
            .background(if (on) LinkTheme.colors.primary else Color.Transparent)
            .clickable(role = Role.RadioButton, onClick = logged("deck icon", onClick))
            .semantics(properties = semanticsProperties),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(deckIcon(name)),
            contentDescription = null,
            modifier = Modifier.size(DeckDp.d18),
            tint = if (on) LinkTheme.colors.onPrimary else LinkTheme.colors.onSurface,
        )
    }
}

private fun onKeysKeyChange(onChange: (ActionKind) -> Unit, kind: ActionKind, key: String) {
    // A positional copy argument replaces only the first constructor property. The cast throws if
    // kind is not Keys.
    onChange((kind as ActionKind.Keys).copy(key))
}

private fun onKeysModifiersChange(onChange: (ActionKind) -> Unit, kind: ActionKind, text: String) {
    // Blank input clears the app the keys go to.
    onChange((kind as ActionKind.Keys).copy(app = text.trim().ifEmpty { null }))
}

// Index 1 is a file, 2 a URL, anything else an app.
private fun onKindIndexChange(onChange: (ActionKind) -> Unit, value: String, kindIndex: Int) {
    // The value is carried over unchanged, so kindIndex 2 with "a.txt" yields OpenUrl("a.txt").
    onChange(
        when (kindIndex) {
            1 -> ActionKind.OpenFile(value)
            2 -> ActionKind.OpenUrl(value)
            else -> ActionKind.OpenApp(value)
        },
    )
}

private fun onTargetChange(onChange: (ActionKind) -> Unit, kind: ActionKind, text: String) {
    // Keeps the current target subtype and trims the text, so OpenUrl with " x " becomes
    // OpenUrl("x"). Any other kind, Keys included, becomes OpenApp.
    onChange(
        when (kind) {
            is ActionKind.OpenFile -> ActionKind.OpenFile(text.trim())
            is ActionKind.OpenUrl -> ActionKind.OpenUrl(text.trim())
            else -> ActionKind.OpenApp(text.trim())
        },
    )
}

private fun onTypeTextChange(onChange: (ActionKind) -> Unit, kind: ActionKind, text: String) {
    // Unlike the shortcut and target helpers, this keeps leading and trailing whitespace.
    onChange((kind as ActionKind.TypeText).copy(text))
}

private fun onShortcutChange(onChange: (ActionKind) -> Unit, kind: ActionKind, text: String) {
    onChange((kind as ActionKind.Shortcut).copy(text.trim()))
}

private fun onCommandChange(onChange: (ActionKind) -> Unit, kind: ActionKind, command: String) {
    // Copying keeps the existing terminal flag.
    onChange((kind as ActionKind.Command).copy(command))
}

private fun onCommandFlagChange(onChange: (ActionKind) -> Unit, kind: ActionKind, checked: Boolean) {
    // Copying keeps the existing command text.
    onChange((kind as ActionKind.Command).copy(terminal = checked))
}

/*
 * Builds chip-row pickers for a deck action's media key or macOS control, plus a preview wrapper
 * for the action inspector. Each picker rebuilds the action kind from the chip that is tapped and
 * passes it to `onChange`, leaving the caller to store it.
 */
/** The media-key picker — a chip row over every [MediaKey]. */
@Composable
private fun FlowRowScope.mediaKindChips(
    kind: ActionKind,
    onChange: (ActionKind) -> Unit,
) {
    // The cast means `kind` must already be `ActionKind.Media`, or it throws `ClassCastException`.
    // Only the chip equal to the current key shows as selected. Tapping a chip sends a new `Media`
    // value to `onChange` instead of changing `kind`.
    MediaKey.entries.forEach { media ->
        NavChip(
            mediaName(media),
            null,
            selected = (kind as ActionKind.Media).key == media,
            onClick = { onChange(ActionKind.Media(media)) },
        )
    }
}

/** The macOS-control picker — a chip row over [MacControlKind]. */
@Composable
private fun FlowRowScope.macControlKindChips(
    kind: ActionKind,
    onChange: (ActionKind) -> Unit,
) {
    // Same contract as the media picker: `kind` must be `ActionKind.MacControl`, and a tap sends a
    // fresh `MacControl` for that entry.
    MacControlKind.entries.forEach { control ->
        NavChip(
            controlName(control),
            null,
            selected = (kind as ActionKind.MacControl).control == control,
            onClick = { onChange(ActionKind.MacControl(control)) },
        )
    }
}

/*
 * Shows the editor's switch rows and applies edits to a draft DeckAction. Each edit goes through
 * change, which always updates the draft state but reports a SaveAction to the editor only when
 * the result differs from the stored action and has no problem. onKindChoice closes the side
 * picker and sets the chosen kind on the main action or on one side of a Toggle. For a Steps
 * choice it also sends a Record event to the recorder. describeIcon builds a semantics block that
 * gives an icon a spoken name and a selected state.
 */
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
    if (choice == KindChoice.Steps && fresh is ActionKind.Steps && choiceOf(current) != choice) {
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

/*
 * The pieces the inspector's cards are built from: the icon card (search, grid and colours), the
 * two switches' edits, and the editor of one kind. Every edit goes through change.
 */
/** The "how it looks" card: the icon search and grid, then the colour swatches. */
@Composable
private fun ColumnScope.iconEditorSection(
    draft: MutableState<DeckAction>,
    action: DeckAction,
    onEvent: (DeckEditorEvent) -> Unit,
    spacing: LinkSpacing,
    query: MutableState<String>,
) {
    EditorLabel(stringResource(Res.string.deck_editor_icon))
    TonalTextField(
        value = query.value,
        onValueChange = { query.value = it },
        placeholder = stringResource(Res.string.deck_editor_search_icons),
        modifier = Modifier.fillMaxWidth(),
    )
    IconGrid(draft.value.icon, query.value) { name -> change(action, onEvent, draft, draft.value.copy(icon = name)) }
    EditorLabel(stringResource(Res.string.deck_editor_colour), Modifier.padding(top = spacing.s1))
    FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
        DeckColour.entries.forEach { colour ->
            Swatch(colour, colour.name, draft.value.colour == colour, { change(action, onEvent, draft, draft.value.copy(colour = colour)) })
        }
    }
}

/** Turning the switch on makes the kind the on side of a toggle (off repeats it); off keeps the on side. */
private fun onToggleChanged(
    kind: ActionKind,
    draft: MutableState<DeckAction>,
    action: DeckAction,
    onEvent: (DeckEditorEvent) -> Unit,
    on: Boolean,
) {
    val next = when {
        on && kind !is ActionKind.Toggle -> ActionKind.Toggle(kind, kind)
        !on && kind is ActionKind.Toggle -> kind.on
        else -> kind
    }
    change(action, onEvent, draft, draft.value.copy(kind = next))
}

private fun onAskChanged(draft: MutableState<DeckAction>, action: DeckAction, onEvent: (DeckEditorEvent) -> Unit, ask: Boolean) =
    change(action, onEvent, draft, draft.value.copy(ask = ask))

/**
 * The fields of one kind: keys are captured, targets, text, shortcut and script are typed, media
 * keys and Mac controls are picked from chips, and steps open the recorder. [onPick] opens the kind
 * picker; [main] is false for a toggle's sides.
 */
@Composable
private fun KindEditor(
    kind: ActionKind,
    onChange: (ActionKind) -> Unit,
    onPick: () -> Unit,
    draft: DeckAction,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
    main: Boolean,
) {
    val spacing = LinkTheme.spacing
    Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
        if (!main) TextAction(kindSummary(kind), onPick)
        when (kind) {
            is ActionKind.Keys -> {
                EditorLabel(stringResource(Res.string.deck_field_keys))
                KeyCapture(kind.combo) { onKeysKeyChange(onChange, kind, it) }
                EditorLabel(stringResource(Res.string.deck_field_keys_app))
                CommitField(kind.app.orEmpty(), stringResource(Res.string.deck_field_keys_app_hint), { onKeysModifiersChange(onChange, kind, it) }, Modifier.fillMaxWidth())
            }
            is ActionKind.OpenApp, is ActionKind.OpenFile, is ActionKind.OpenUrl -> {
                val (index, value) = when (kind) {
                    is ActionKind.OpenFile -> 1 to kind.path
                    is ActionKind.OpenUrl -> 2 to kind.url
                    else -> 0 to (kind as ActionKind.OpenApp).app
                }
                Segmented(
                    options = listOf(
                        stringResource(Res.string.deck_kind_open_app),
                        stringResource(Res.string.deck_kind_open_file),
                        stringResource(Res.string.deck_kind_open_url),
                    ),
                    selectedIndex = index,
                    onSelect = { onKindIndexChange(onChange, value, it) },
                )
                val hint = when (index) {
                    1 -> Res.string.deck_field_path_hint
                    2 -> Res.string.deck_field_url_hint
                    else -> Res.string.deck_field_app_hint
                }
                CommitField(value, stringResource(hint), { onTargetChange(onChange, kind, it) }, Modifier.fillMaxWidth(), true)
            }
            is ActionKind.TypeText -> {
                EditorLabel(stringResource(Res.string.deck_field_text))
                CommitField(kind.text, stringResource(Res.string.deck_field_text_hint), { onTypeTextChange(onChange, kind, it) }, Modifier.fillMaxWidth(), true)
            }
            is ActionKind.Shortcut -> {
                EditorLabel(stringResource(Res.string.deck_field_shortcut))
                CommitField(kind.name, stringResource(Res.string.deck_field_shortcut_hint), { onShortcutChange(onChange, kind, it) }, Modifier.fillMaxWidth(), true)
            }
            is ActionKind.Command -> {
                EditorLabel(stringResource(Res.string.deck_field_script))
                CommitField(kind.script, stringResource(Res.string.deck_field_script_hint), { onCommandChange(onChange, kind, it) }, Modifier.fillMaxWidth(), true)
                SwitchRow(
                    label = stringResource(Res.string.deck_field_terminal),
                    description = stringResource(Res.string.deck_field_terminal_body),
                    checked = kind.terminal,
                    onCheckedChange = { onCommandFlagChange(onChange, kind, it) },
                )
            }
            is ActionKind.Media -> {
                EditorLabel(stringResource(Res.string.deck_field_media))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalArrangement = Arrangement.spacedBy(spacing.s2)) { mediaKindChips(kind, onChange) }
            }
            is ActionKind.MacControl -> {
                EditorLabel(stringResource(Res.string.deck_field_control))
                FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalArrangement = Arrangement.spacedBy(spacing.s2)) { macControlKindChips(kind, onChange) }
            }
            is ActionKind.Steps -> {
                Text(
                    text = if (kind.steps.isEmpty()) stringResource(Res.string.deck_field_steps_none)
                    else stringResource(Res.string.deck_field_steps_count, kind.steps.size.toString()),
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Editing opens the recorder on this action's steps; recording starts from none.
                PillButton(
                    label = stringResource(if (kind.steps.isEmpty()) Res.string.deck_field_steps_record else Res.string.deck_field_steps_edit),
                    onClick = {
                        onRecorderEvent(
                            if (kind.steps.isEmpty()) DeckRecorderEvent.Record(draft) else DeckRecorderEvent.Open(draft),
                        )
                    },
                    style = PillStyle.Tonal,
                )
            }
            // A toggle's sides are edited one at a time above it, so nothing nests here.
            is ActionKind.Toggle -> Unit
        }
    }
}
