/*
 * Renders the deck editor's library column from a DeckEditorUiState: a deck list, a search field
 * with the matching actions, and a fixed list of stat tiles. Choices leave the column either as
 * DeckEditorEvent values or through callbacks, so it keeps no editor state of its own. The only
 * state it keeps is the list's scroll position and each draggable row's last root position. Action
 * and stat rows share DragRow, which turns press-and-move into calls on one shared EditorDrag
 * (start, move, then drop or cancel), while a plain tap still runs the row's click. deckSub and
 * usageText build the localized secondary lines, and the previews feed sample states through
 * ListColumnPreview.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

import now.getlinked.deck.application.ActionSummary
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckSummary
import now.getlinked.deck.domain.DeckOrientation
import now.getlinked.deck.domain.Stat
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_features
import now.getlinked.designsystem.resources.ic_plus
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_actions
import now.getlinked.ui.resources.deck_editor_columns
import now.getlinked.ui.resources.deck_editor_deck_sub
import now.getlinked.ui.resources.deck_editor_decks
import now.getlinked.ui.resources.deck_editor_decks_count
import now.getlinked.ui.resources.deck_editor_devices
import now.getlinked.ui.resources.deck_editor_new_action
import now.getlinked.ui.resources.deck_editor_new_deck
import now.getlinked.ui.resources.deck_editor_no_actions_body
import now.getlinked.ui.resources.deck_editor_no_actions_title
import now.getlinked.ui.resources.deck_editor_no_decks
import now.getlinked.ui.resources.deck_editor_no_match
import now.getlinked.ui.resources.deck_editor_not_assigned
import now.getlinked.ui.resources.deck_editor_not_used
import now.getlinked.ui.resources.deck_editor_one_deck
import now.getlinked.ui.resources.deck_editor_one_device
import now.getlinked.ui.resources.deck_editor_search_actions
import now.getlinked.ui.resources.deck_editor_stats
import now.getlinked.ui.resources.deck_editor_stats_add
import now.getlinked.ui.resources.deck_orientation_landscape
import now.getlinked.ui.resources.deck_orientation_portrait

/**
 * The library column: decks, actions and stats, rendered from [state].
 */
@Composable
internal fun DeckListColumn(
    state: DeckEditorUiState,
    onEvent: (DeckEditorEvent) -> Unit,
    drag: EditorDrag,
    onSelectAction: (String) -> Unit,
    onAddStat: (Stat) -> Unit,
    onNewDeck: () -> Unit,
    modifier: Modifier = Modifier,
    bounded: Boolean = true,
    listMax: Dp = DeckDp.d360,
    selectedAction: String? = state.action?.id,
) {
    val spacing = LinkTheme.spacing
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(spacing.s2_5),
    ) {
        // The New deck button calls onNewDeck directly, whereas the actions header below sends
        // DeckEditorEvent.NewAction, so the two creation paths are wired differently.
        SectionHeader(
            title = stringResource(Res.string.deck_editor_decks),
            action = stringResource(Res.string.deck_editor_new_deck),
            onAction = onNewDeck,
        )
        // With no decks, one line of text replaces the list, but the header above still shows so a
        // first deck can be created.
        if (state.decks.isEmpty()) {
            Text(
                stringResource(Res.string.deck_editor_no_decks),
                modifier = Modifier.padding(horizontal = spacing.s2_5),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(spacing.s0_5)) {
                // A row is highlighted only when its id equals the current deck's id; when
                // state.deck is null no row is highlighted. Clicking sends SelectDeck with the
                // row's id instead of changing anything locally.
                state.decks.forEach { deck ->
                    DeckRow(
                        deck = deck,
                        selected = deck.id == state.deck?.id,
                        onClick = { onEvent(DeckEditorEvent.SelectDeck(deck.id)) },
                    )
                }
            }
        }

        Spacer(Modifier.size(spacing.s1))
        // The title is formatted with state.actions.size, so the count always matches the number
        // of action rows drawn below.
        SectionHeader(
            title = stringResource(Res.string.deck_editor_actions, state.actions.size),
            action = stringResource(Res.string.deck_editor_new_action),
            onAction = { onEvent(DeckEditorEvent.NewAction) },
        )
        // The field is controlled: it shows state.query and sends each edit as a Search event, so
        // the visible text only changes once the new state comes back. Its minimum height is the
        // small control height plus d4.
        TonalTextField(
            value = state.query,
            onValueChange = { onEvent(DeckEditorEvent.Search(it)) },
            placeholder = stringResource(Res.string.deck_editor_search_actions),
            modifier = Modifier
                .fillMaxWidth()
                .testTag("e2e:deck.editor.search"),
            minHeight = LinkTheme.density.smallControl + DeckDp.d4,
            textStyle = MaterialTheme.typography.bodyMedium,
        )
        // Actions and stats share one scrolling list: it takes the remaining height when bounded,
        // otherwise its height is capped at [listMax].
        val listScroll = rememberScrollState()
        Column(
            (if (bounded) Modifier.weight(1f) else Modifier.heightIn(max = listMax))
                .verticalScroll(listScroll),
            verticalArrangement = Arrangement.spacedBy(spacing.s0_5),
        ) {
            // Three outcomes: no actions and a blank query (including whitespace only) shows the
            // empty-state invitation; no actions with a real query shows the no-match text using
            // the trimmed query, e.g. "  mu " is shown as "mu"; otherwise one row per action.
            if (state.actions.isEmpty() && state.query.isBlank()) {
                EmptyState(
                    icon = painterResource(DesignRes.drawable.ic_features),
                    title = stringResource(Res.string.deck_editor_no_actions_title),
                    message = stringResource(Res.string.deck_editor_no_actions_body),
                )
            } else if (state.actions.isEmpty()) {
                Text(
                    stringResource(Res.string.deck_editor_no_match, state.query.trim()),
                    modifier = Modifier.padding(spacing.s2_5),
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // Highlighting compares against selectedAction, which defaults to
                // state.action?.id, but a caller may pass a different id or null to override which
                // row looks selected.
                state.actions.forEach { action ->
                    ActionRow(
                        action = action,
                        selected = action.id == selectedAction,
                        drag = drag,
                        onClick = { onSelectAction(action.id) },
                    )
                }
            }

            // The stats section follows the actions inside the same scrolling list.
            Text(
                stringResource(Res.string.deck_editor_stats),
                modifier = Modifier.padding(start = spacing.s2_5, top = spacing.s3, bottom = spacing.s1),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.labelLarge,
            )
            // Every Stat entry is listed in declaration order whatever the query or the action
            // branch above, and a tap calls onAddStat with that stat.
            Stat.entries.forEach { stat ->
                StatRow(stat = stat, drag = drag, onClick = { onAddStat(stat) })
            }
        }
    }
}

/**
 * Puts the section title at the start and a tonal pill button with a plus icon at the end, pushed
 * apart by SpaceBetween.
 */
@Composable
private fun SectionHeader(title: String, action: String, onAction: () -> Unit) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        EditorLabel(title)
        PillButton(
            label = action,
            onClick = onAction,
            style = PillStyle.Tonal,
            leading = painterResource(DesignRes.drawable.ic_plus),
            minHeight = LinkTheme.density.smallControl,
        )
    }
}

@Composable
private fun DeckRow(deck: DeckSummary, selected: Boolean, onClick: () -> Unit) {
    val colors = LinkTheme.colors
    val shape = LinkTheme.shapes.sm
    // Selection is shown by the background and announced through semantics.
    Row(
        Modifier
            .fillMaxWidth()
            .focusRing(shape)
            .clip(shape)
            .background(if (selected) colors.selected else Color.Transparent)
            .clickable(role = Role.Button, onClick = logged("deck row", onClick))
            .semantics { this.selected = selected }
            .padding(horizontal = LinkTheme.spacing.s2_5, vertical = LinkTheme.spacing.s2),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative (no content description) because the texts carry the meaning. Its
        // tint switches to onSelected so it stays readable on the selected background.
        Icon(
            painter = painterResource(DesignRes.drawable.ic_features),
            contentDescription = null,
            modifier = Modifier.size(DeckDp.d20),
            tint = if (selected) colors.onSelected else colors.text2,
        )
        // Weight 1 gives the texts the width left after the icon, so long names and subtitles
        // ellipsize on one line instead of widening the row.
        Column(Modifier.weight(1f)) {
            Text(
                deck.name,
                color = if (selected) colors.onSelected else colors.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                deckSub(deck),
                color = if (selected) colors.onSelected else colors.text2,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
internal fun deckSub(deck: DeckSummary): String {
    val orientation = stringResource(
        if (deck.orientation == DeckOrientation.Portrait) {
            Res.string.deck_orientation_portrait
        } else {
            Res.string.deck_orientation_landscape
        },
    )
    // Zero and one get their own wording; any other value, e.g. 3, goes through the counted
    // devices string.
    val devices = when (deck.devices) {
        0 -> stringResource(Res.string.deck_editor_not_assigned)
        1 -> stringResource(Res.string.deck_editor_one_device)
        else -> stringResource(Res.string.deck_editor_devices, deck.devices)
    }
    return stringResource(
        Res.string.deck_editor_deck_sub,
        orientation,
        stringResource(Res.string.deck_editor_columns, deck.columns),
        devices,
    )
}

@Composable
internal fun usageText(usage: Int): String = when (usage) {
    0 -> stringResource(Res.string.deck_editor_not_used)
    1 -> stringResource(Res.string.deck_editor_one_deck)
    else -> stringResource(Res.string.deck_editor_decks_count, usage)
}

@Composable
private fun ActionRow(action: ActionSummary, selected: Boolean, drag: EditorDrag, onClick: () -> Unit) {
    val colors = LinkTheme.colors
    // The action's colour is mapped through hue and the current color scheme into a container and
    // content pair, used for the icon badge.
    val tone = action.colour.hue().tone(MaterialTheme.colorScheme)
    // Each row remembers its own root position. DragRow updates it on every layout and reads it at
    // drag start, and it stays Offset.Zero until the first layout pass.
    var origin by remember { mutableStateOf(Offset.Zero) }
    // The payload handed to the drag is Dragged.Action for this action, and the test tag embeds
    // the action id so each row can be found on its own.
    DragRow(
        selected = selected,
        label = action.name,
        origin = { origin },
        onOrigin = { origin = it },
        drag = drag,
        dragged = Dragged.Action(action),
        onClick = onClick,
        modifier = Modifier.testTag("e2e:deck.editor.action.${action.id}"),
    ) {
        Box30(tone.container) {
            Icon(
                painter = painterResource(deckIcon(action.icon)),
                contentDescription = null,
                modifier = Modifier.size(DeckDp.d16),
                tint = tone.content,
            )
        }
        Text(
            action.name,
            modifier = Modifier.weight(1f),
            color = if (selected) colors.onSelected else colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
        )
        // The usage text has no weight, so it keeps its natural width while the name before it
        // shrinks and ellipsizes.
        Text(
            usageText(action.usage),
            color = if (selected) colors.onSelected else colors.text2,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

@Composable
private fun StatRow(stat: Stat, drag: EditorDrag, onClick: () -> Unit) {
    val colors = LinkTheme.colors
    // Stat rows are never shown as selected. Their semantics label is the add-stat string built
    // from the stat name, so assistive tech announces the action, not just the name.
    val tone = statHue(stat).tone(MaterialTheme.colorScheme)
    var origin by remember { mutableStateOf(Offset.Zero) }
    val name = statName(stat)
    DragRow(
        selected = false,
        label = stringResource(Res.string.deck_editor_stats_add, name),
        origin = { origin },
        onOrigin = { origin = it },
        drag = drag,
        dragged = Dragged.StatTile(stat),
        onClick = onClick,
        modifier = Modifier.testTag("e2e:deck.editor.stat.${stat.wire}"),
    ) {
        Box30(tone.container) {
            Icon(
                painter = painterResource(deckIcon(statIcon(stat))),
                contentDescription = null,
                modifier = Modifier.size(DeckDp.d16),
                tint = tone.content,
            )
        }
        Text(
            name,
            modifier = Modifier.weight(1f),
            color = colors.onSurface,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
        )
        // A trailing plus icon marks the row as something that adds a tile, unlike action rows,
        // which show usage text there.
        Icon(
            painter = painterResource(DesignRes.drawable.ic_plus),
            contentDescription = null,
            modifier = Modifier.size(DeckDp.d16),
            tint = colors.text2,
        )
    }
}

/** The name of the deck icon drawn for a [stat] tile. */
internal fun statIcon(stat: Stat): String = when (stat) {
    // The when covers every Stat entry with no else, so adding an entry will not compile until it
    // gets a name here. StatRow resolves the name through deckIcon.
    Stat.CPU -> "speed"
    Stat.GPU -> "monitor"
    Stat.MEMORY -> "storage"
    Stat.NETWORK -> "wifi"
    Stat.DISK -> "hard_drive"
    Stat.BATTERY -> "battery"
    Stat.LINK -> "link"
    Stat.TOP_APP -> "apps"
    Stat.UPTIME -> "history"
    Stat.NOW_PLAYING -> "music_note"
}

@Composable
private fun Box30(fill: Color, content: @Composable () -> Unit) {
    // A 30-dp badge with 9-dp rounded corners. Clipping comes before background so the fill
    // follows the rounded shape, and the content is centered.
    Box(
        Modifier
            .size(DeckDp.d30)
            .clip(RoundedCornerShape(DeckDp.d9))
            .background(fill),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/**
 * The shared shape of a library row, which is both a click target and a drag source. The row
 * reports its root position through [onOrigin], and a drag starts from [origin] plus the press
 * point.
 */
@Composable
private fun DragRow(
    selected: Boolean,
    label: String,
    origin: () -> Offset,
    onOrigin: (Offset) -> Unit,
    drag: EditorDrag,
    dragged: Dragged,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable RowScope.() -> Unit,
) {
    val shape = LinkTheme.shapes.sm
    // The drag starts at the row's root position plus the press point; movement is forwarded as a
    // delta.
    val handler = remember(drag, dragged, origin) {
        // Wrapped in remember so the same handler is reused while drag, dragged and origin stay
        // the same; a change in any of them builds a new one.
        PointerInputEventHandler {
            // The start point is local to the row, so origin() is added to turn it into root
            // coordinates. For example, a row at root (24, 300) pressed at (40, 12) starts the
            // drag at (64, 312). After that only deltas go to move, and the gesture ends with
            // exactly one of drop or cancel.
            detectDragGestures(
                onDragStart = { start -> drag.start(dragged, origin() + start) },
                onDragEnd = { drag.drop() },
                onDragCancel = { drag.cancel() },
                onDrag = { change, delta ->
                    change.consume()
                    drag.move(delta)
                },
            )
        }
    }
    // onGloballyPositioned and pointerInput both come before the padding, so the reported root
    // position and the press point refer to the same outer bounds of the row.
    Row(
        modifier
            .fillMaxWidth()
            .onGloballyPositioned { onOrigin(it.positionInRoot()) }
            .focusRing(shape)
            .clip(shape)
            .background(if (selected) LinkTheme.colors.selected else Color.Transparent)
            // Drag-and-drop and tap exist together: a press moved past touch slop lifts the row
            // into a drag, while a quick tap stays below that slop and reaches the click below.
            .pointerInput(dragged, handler)
            .clickable(role = Role.Button, onClick = logged("deck library row", onClick))
            .semantics {
                // The label replaces the merged child text for accessibility: action rows pass the
                // action name, and stat rows pass the add-stat phrase.
                contentDescription = label
                this.selected = selected
            }
            .padding(horizontal = LinkTheme.spacing.s2_5, vertical = LinkTheme.spacing.s1_5),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5),
        verticalAlignment = Alignment.CenterVertically,
    ) { content() }
}

/**
 * Clearing the current deck shows the deck list with no row highlighted.
 */
@Preview
@Composable
private fun DeckListColumnPreview() = ListColumnPreview(DeckEditorSamples.ready().copy(deck = null))

/**
 * Simulates a search by filtering the sample actions to names containing "mu" (ignoring case) and
 * setting the same query, so the preview shows either matching rows or the no-match text.
 */
@Preview
@Composable
private fun DeckListColumnSearchPreview() =
    ListColumnPreview(
        DeckEditorSamples.ready().let {
            it.copy(
                actions = it.actions.filter { a -> a.name.contains("mu", ignoreCase = true) },
                query = "mu",
            )
        },
    )

/**
 * Starts from the no-decks sample with its actions removed, so the no-decks text appears and the
 * action area shows the empty state for a blank query, or the no-match text otherwise.
 */
@Preview
@Composable
private fun DeckListColumnEmptyPreview() =
    ListColumnPreview(DeckEditorSamples.noDecks().copy(actions = emptyList()))

/**
 * Renders the column at pointer density inside a fixed 280-dp width capped at 760 dp in height.
 * bounded stays true, so the action list takes the remaining height within that cap. The
 * EditorDrag is remembered, so drag gestures in the preview act on one stable instance.
 */
@Composable
private fun ListColumnPreview(state: DeckEditorUiState) {
    LinkTheme(LinkDensity.Pointer) {
        Wallpaper {
            DeckListColumn(
                state = state,
                onEvent = {},
                drag = remember { EditorDrag() },
                onSelectAction = {},
                onAddStat = {},
                onNewDeck = {},
                modifier = Modifier.padding(LinkTheme.spacing.s4).width(DeckDp.d280).heightIn(max = DeckDp.d760),
            )
        }
    }
}
