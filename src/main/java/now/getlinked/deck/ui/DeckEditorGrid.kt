/*
 * The deck editor's centre and its steps dialog. DeckGridTool draws the open deck's page tabs and
 * the page's grid: each placement sits over the cells it covers, a tap on a stat tile or an empty
 * cell selects that cell, a tap on a button selects its action, and whatever the library or the
 * grid drags is dropped through the shared EditorDrag onto the cell under the pointer. Every change
 * leaves as a DeckEditorEvent. DeckStepsEditor lists the recorder's steps with their move and delete
 * actions, the quick switch, and try, save and close.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.domain.Placement
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.Step
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_add_page
import now.getlinked.ui.resources.deck_editor_grid_hint
import now.getlinked.ui.resources.deck_editor_missing_action
import now.getlinked.ui.resources.deck_editor_try
import now.getlinked.ui.resources.deck_steps_click
import now.getlinked.ui.resources.deck_steps_delete
import now.getlinked.ui.resources.deck_steps_move_down
import now.getlinked.ui.resources.deck_steps_move_up
import now.getlinked.ui.resources.deck_steps_none
import now.getlinked.ui.resources.deck_steps_open
import now.getlinked.ui.resources.deck_steps_press
import now.getlinked.ui.resources.deck_steps_quick
import now.getlinked.ui.resources.deck_steps_save
import now.getlinked.ui.resources.deck_steps_title
import now.getlinked.ui.resources.deck_steps_type
import now.getlinked.ui.resources.deck_steps_wait
import now.getlinked.ui.resources.deck_editor_done
import org.jetbrains.compose.resources.stringResource

/** The size a stat gets when it is added from the library: the top-app list spans a row of four. */
internal fun defaultStatSize(stat: Stat): Pair<Int, Int> = if (stat == Stat.TOP_APP) 4 to 1 else 1 to 1

/** A stat tile as the library adds it: the stat's number, no tap action and no warning. */
internal fun defaultStatTile(stat: Stat): PlacedItem.StatTile = PlacedItem.StatTile(stat)

private val GridGap = 8.dp
private val MaxCell = 72.dp

/**
 * The open deck's page tabs and grid. [selected] is the chosen cell; [onSelectCell] changes it,
 * [onSelectAction] opens a button's action, and [onAddPage] adds a page.
 */
@Composable
internal fun DeckGridTool(
    state: DeckEditorUiState,
    deck: Deck,
    onEvent: (DeckEditorEvent) -> Unit,
    drag: EditorDrag,
    selected: GridCell?,
    onSelectCell: (GridCell?) -> Unit,
    onSelectAction: (String) -> Unit,
    onAddPage: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    Column(modifier, verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
        FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            deck.pages.forEachIndexed { index, page ->
                PillButton(
                    text = page.name,
                    onClick = { onEvent(DeckEditorEvent.SelectPage(index)) },
                    style = if (index == state.page) PillStyle.Primary else PillStyle.Tonal,
                    modifier = Modifier.testTag("e2e:deck.editor.page.$index"),
                )
            }
            if (deck.pages.size < Deck.MAX_PAGES) {
                PillButton(stringResource(Res.string.deck_editor_add_page), onAddPage, style = PillStyle.Ghost)
            }
        }
        Text(stringResource(Res.string.deck_editor_grid_hint), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
        val page = deck.pages.getOrNull(state.page) ?: return@Column
        val columns = deck.columns
        val rows = rowsOf(page)
        val missing = stringResource(Res.string.deck_editor_missing_action)
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            val cell = min((maxWidth - GridGap * (columns - 1)) / columns, MaxCell)
            val step = cell + GridGap
            val density = LocalDensity.current
            val cellPx = with(density) { cell.toPx() }
            val gapPx = with(density) { GridGap.toPx() }
            var origin by remember { mutableStateOf(Offset.Zero) }
            // A drop lands on the cell under the pointer; a tile lifted off the grid and dropped
            // outside it is taken off.
            SideEffect {
                drag.onDrop = { dragged, at ->
                    val target = cellAt(at - origin, cellPx, gapPx, columns, rows)
                    dropOn(dragged, target, state.page, onEvent)
                }
            }
            Box(
                Modifier
                    .size(step * columns - GridGap, step * rows - GridGap)
                    .onGloballyPositioned {
                        origin = it.positionInRoot()
                        drag.bounds = Rect(origin, Offset(origin.x + it.size.width, origin.y + it.size.height))
                    }
                    .testTag("e2e:deck.editor.grid"),
            ) {
                for (y in 0 until rows) for (x in 0 until columns) {
                    if (page.at(x, y) == null) {
                        val picked = selected == GridCell(x, y)
                        Box(
                            Modifier
                                .offset(step * x, step * y)
                                .size(cell)
                                .background(if (picked) LinkTheme.colors.selected else LinkTheme.colors.surfaceLow, RoundedCornerShape(deckCorner(cell)))
                                .clickable { onSelectCell(GridCell(x, y)) },
                        )
                    }
                }
                page.placements.forEach { placement ->
                    val name = when (val item = placement.item) {
                        is PlacedItem.Button -> state.actions.firstOrNull { it.id == item.action }?.name ?: missing
                        is PlacedItem.StatTile -> statName(item.stat)
                    }
                    PlacedTile(placement, name, cell, step, selected, state.page, drag, onSelectCell, onSelectAction, state.actions.firstOrNull { it.id == placement.item.actionId })
                }
            }
        }
    }
}

/** One placement over the cells it covers; it can be tapped, and dragged to another cell. */
@Composable
private fun PlacedTile(
    placement: Placement,
    name: String,
    cell: Dp,
    step: Dp,
    selected: GridCell?,
    page: Int,
    drag: EditorDrag,
    onSelectCell: (GridCell?) -> Unit,
    onSelectAction: (String) -> Unit,
    summary: now.getlinked.deck.application.ActionSummary?,
) {
    val picked = selected?.let { placement.covers(it.x, it.y) } == true
    var tileOrigin by remember { mutableStateOf(Offset.Zero) }
    val density = LocalDensity.current
    val stepPx = with(density) { step.toPx() }
    val shape = RoundedCornerShape(deckCorner(cell))
    Surface(
        modifier = Modifier
            .offset(step * placement.x, step * placement.y)
            .size(step * placement.w - GridGap, step * placement.h - GridGap)
            .onGloballyPositioned { tileOrigin = it.positionInRoot() }
            .pointerInput(placement, page) {
                detectDragGestures(
                    onDragStart = { start ->
                        val grab = GridCell(placement.x + (start.x / stepPx).toInt(), placement.y + (start.y / stepPx).toInt())
                        drag.start(Dragged.Placed(page, GridCell(placement.x, placement.y), grab, name, summary), tileOrigin + start)
                    },
                    onDragEnd = { drag.drop() },
                    onDragCancel = { drag.cancel() },
                    onDrag = { change, delta ->
                        change.consume()
                        drag.move(delta)
                    },
                )
            }
            .clickable {
                when (val item = placement.item) {
                    is PlacedItem.Button -> onSelectAction(item.action)
                    is PlacedItem.StatTile -> onSelectCell(GridCell(placement.x, placement.y))
                }
            }
            .then(if (picked) Modifier.border(2.dp, LinkTheme.colors.primary, shape) else Modifier)
            .testTag("e2e:deck.editor.tile.${placement.x}.${placement.y}"),
        shape = shape,
        color = if (placement.item is PlacedItem.StatTile) LinkTheme.colors.surfaceHighest else LinkTheme.colors.primaryContainer,
        contentColor = if (placement.item is PlacedItem.StatTile) LinkTheme.colors.onSurface else LinkTheme.colors.onPrimaryContainer,
    ) {
        Box(Modifier.padding(LinkTheme.spacing.s1_5), contentAlignment = Alignment.Center) {
            Text(name, style = MaterialTheme.typography.labelMedium, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** What a drop on [target] of [page] asks for; null [target] is off the grid. */
internal fun dropOn(dragged: Dragged, target: GridCell?, page: Int, onEvent: (DeckEditorEvent) -> Unit) {
    when (dragged) {
        is Dragged.Action -> target?.let { onEvent(DeckEditorEvent.Place(dragged.summary.id, it.x, it.y)) }
        is Dragged.StatTile -> target?.let {
            val (w, h) = defaultStatSize(dragged.stat)
            onEvent(DeckEditorEvent.PlaceStat(defaultStatTile(dragged.stat), it.x, it.y, w, h))
        }
        // The tile keeps the offset between its corner and the cell it was held by.
        is Dragged.Placed -> if (target == null) {
            onEvent(DeckEditorEvent.TakeOff(dragged.from.x, dragged.from.y))
        } else {
            val toX = (target.x - (dragged.grab.x - dragged.from.x)).coerceAtLeast(0)
            val toY = (target.y - (dragged.grab.y - dragged.from.y)).coerceAtLeast(0)
            if (toX != dragged.from.x || toY != dragged.from.y || page != dragged.page) {
                onEvent(DeckEditorEvent.Move(dragged.page, dragged.from.x, dragged.from.y, page, toX, toY))
            }
        }
    }
}

/** The recorder's steps, each with move and delete, the quick switch, and try, save and close. */
@Composable
internal fun DeckStepsEditor(
    recorder: DeckRecorderUiState,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
    onTry: () -> Unit,
    onSave: () -> Unit,
    onClose: () -> Unit,
    trying: Boolean,
) {
    val spacing = LinkTheme.spacing
    Surface(shape = LinkTheme.shapes.lg, color = LinkTheme.colors.window) {
        Column(Modifier.padding(spacing.s5).testTag("e2e:deck.steps"), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            Text(stringResource(Res.string.deck_steps_title), style = MaterialTheme.typography.titleMedium)
            if (recorder.steps.isEmpty()) {
                Text(stringResource(Res.string.deck_steps_none), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
            }
            recorder.steps.forEachIndexed { index, step ->
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
                    Text(stepText(step), Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (index > 0) {
                        PillButton(stringResource(Res.string.deck_steps_move_up), { onRecorderEvent(DeckRecorderEvent.Move(index, index - 1)) }, style = PillStyle.Ghost)
                    }
                    if (index < recorder.steps.lastIndex) {
                        PillButton(stringResource(Res.string.deck_steps_move_down), { onRecorderEvent(DeckRecorderEvent.Move(index, index + 1)) }, style = PillStyle.Ghost)
                    }
                    PillButton(stringResource(Res.string.deck_steps_delete), { onRecorderEvent(DeckRecorderEvent.Delete(index)) }, style = PillStyle.Ghost)
                }
            }
            SwitchRow(
                title = stringResource(Res.string.deck_steps_quick),
                checked = recorder.quick,
                onCheckedChange = { onRecorderEvent(DeckRecorderEvent.SetQuick(it)) },
            )
            Row(Modifier.fillMaxWidth().height(LinkTheme.density.largeControl), horizontalArrangement = Arrangement.spacedBy(spacing.s2, Alignment.End), verticalAlignment = Alignment.CenterVertically) {
                PillButton(stringResource(Res.string.deck_editor_done), onClose, style = PillStyle.Ghost)
                PillButton(stringResource(Res.string.deck_editor_try), onTry, style = PillStyle.Tonal, busy = trying)
                PillButton(stringResource(Res.string.deck_steps_save), onSave, style = PillStyle.Primary)
            }
        }
    }
}

/** One step as a line: what it does and to what. */
@Composable
private fun stepText(step: Step): String = when (step) {
    is Step.OpenApp -> "${stringResource(Res.string.deck_steps_open)} ${step.app}"
    is Step.Keys -> "${stringResource(Res.string.deck_steps_press)} ${step.combo}"
    is Step.Type -> "${stringResource(Res.string.deck_steps_type)} ${step.text}"
    is Step.Click -> "${stringResource(Res.string.deck_steps_click)} ${step.app ?: ""}".trimEnd()
    is Step.Wait -> "${stringResource(Res.string.deck_steps_wait)} ${step.ms / 1000.0} s"
}
