/*
 * Draws the deck editor screen from a read-only editor state and a read-only recorder state, and
 * sends user actions back through onEvent, onRecorderEvent and onOpenFeatures. The outer Box
 * stacks its children in order: first the column of header, notices and main content, then the
 * drag ghost, then the recording dialog, so each later child draws on top of the earlier ones. One
 * EditorDrag object is passed to the editor grid, and the ghost overlay reads its item and pointer
 * from that same object.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ShapeDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.application.DeckEditorUiState
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.application.RecorderPhase
import now.getlinked.deck.application.asKind
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckFailure
import now.getlinked.deck.domain.PlacedItem
import now.getlinked.deck.domain.Placement
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.ports.RecorderPermission
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ButtonSpinner
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_warning
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_dismiss
import now.getlinked.ui.resources.deck_editor_empty_body
import now.getlinked.ui.resources.deck_editor_empty_title
import now.getlinked.ui.resources.deck_editor_loading
import now.getlinked.ui.resources.deck_editor_new_action
import now.getlinked.ui.resources.deck_editor_new_deck
import now.getlinked.ui.resources.deck_editor_new_deck_name
import now.getlinked.ui.resources.deck_editor_new_page_name
import now.getlinked.ui.resources.deck_editor_no_deck_body
import now.getlinked.ui.resources.deck_editor_no_deck_title
import now.getlinked.ui.resources.deck_editor_problem_conflict
import now.getlinked.ui.resources.deck_editor_problem_gone
import now.getlinked.ui.resources.deck_editor_problem_invalid
import now.getlinked.ui.resources.deck_editor_problem_no_key
import now.getlinked.ui.resources.deck_editor_problem_not_the_mac
import now.getlinked.ui.resources.deck_editor_problem_offline
import now.getlinked.ui.resources.deck_editor_problem_signed_out
import now.getlinked.ui.resources.deck_editor_problem_too_big
import now.getlinked.ui.resources.deck_editor_saving
import now.getlinked.ui.resources.deck_editor_subtitle
import now.getlinked.ui.resources.deck_editor_waiting_body
import now.getlinked.ui.resources.deck_editor_waiting_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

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
                DeckProblemNotice(problem = failure, onDismiss = { onEvent(DeckEditorEvent.DismissProblem) })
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
                    startSelected = startSelected?.let { GridCell(it.first, it.second) },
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

/*
 * Renders the deck editor's column layout and its loading indicator. DeckEditorColumns derives the
 * selected cell, default names and stat placement from the UI state. It builds composable slots
 * for the center and inspector and hands them to DeckEditorColumnsLayout inside
 * BoxWithConstraints. The selected cell is one MutableState shared by the center and the layout,
 * and edits travel upward through onEvent and onRecorderEvent.
 */
// Column layout of the deck editor: the selected cell is reset whenever the deck or page changes,
// and the inspector only gets a placement when the selected cell holds a stat tile.
@Composable
private fun DeckEditorColumns(
    state: DeckEditorUiState,
    onEvent: (DeckEditorEvent) -> Unit,
    onRecorderEvent: (DeckRecorderEvent) -> Unit,
    drag: EditorDrag,
    startSelected: GridCell?,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val deck = state.deck
    // Keying remember on the deck id and page index recreates the state with startSelected
    // whenever either changes, so a cell chosen on another page never stays selected.
    val selected = remember(deck?.id, state.page) { mutableStateOf(startSelected) }
    // New names are numbered one past the current count: with 3 decks the next deck is named with
    // 4, and with no deck loaded the page count is taken as 0, so the page name uses 1.
    val decksName = stringResource(Res.string.deck_editor_new_deck_name, state.decks.size + 1)
    val pageName = stringResource(Res.string.deck_editor_new_page_name, (deck?.pages?.size ?: 0) + 1)
    // Null when nothing is selected, the page index is out of range, the cell is empty, or the
    // item there is not a stat tile.
    val statPlacement = selected.value?.let { cell ->
        deck?.pages?.getOrNull(state.page)?.at(cell.x, cell.y)
    }?.takeIf { it.item is PlacedItem.StatTile }
    val inspector: @Composable (Modifier) -> Unit = {
        DeckInspectorPane(statPlacement, state, onEvent, deck, onRecorderEvent, it)
    }

    val center: @Composable (Modifier) -> Unit = {
        DeckEditorContent(deck, state, onEvent, drag, selected, pageName, it)
    }
    BoxWithConstraints(modifier.fillMaxSize()) {
        // Called on the BoxWithConstraints scope, so the layout reads the incoming size constraints.
        DeckEditorColumnsContent(spacing, state, onEvent, drag, selected, deck, decksName, center, inspector)
    }
}

@Composable
private fun DeckEditorLoading(modifier: Modifier = Modifier) {
    // The test tag lets end-to-end tests detect the loading state.
    Box(modifier.fillMaxWidth().testTag("e2e:deck.editor.loading"), contentAlignment = Alignment.Center) {
        Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5), verticalAlignment = Alignment.CenterVertically) {
            ButtonSpinner(size = DeckDp.d20)
            Text(stringResource(Res.string.deck_editor_loading), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyLarge)
        }
    }
}

/*
 * Shows the deck editor's empty state centred on the page and turns its two button taps into
 * DeckEditorEvent values for the caller's onEvent. It keeps no state of its own: each tap sends
 * one event. The first deck's name is built ahead of time from a string resource, with 1 filling
 * its number slot.
 */
// Empty state: a heading, a body text and buttons to create the first deck or a new action.
@Composable
private fun DeckEditorEmpty(
	onEvent: (DeckEditorEvent) -> Unit,
	modifier: Modifier = Modifier,
) {
	val spacing = LinkTheme.spacing
	// Resolved during composition because stringResource is composable and cannot be called inside
	// the onClick lambda.
	val firstDeckName = stringResource(Res.string.deck_editor_new_deck_name, 1)

	// fillMaxWidth with Center alignment keeps the narrower column horizontally centred. The test
	// tag lets end-to-end tests find this state.
	Box(
		modifier = modifier.fillMaxWidth().testTag("e2e:deck.editor.empty"),
		contentAlignment = Alignment.Center,
	) {
		// A fixed width of DeckDp.d440 keeps the centred texts wrapping within the same bounds.
		Column(
			modifier = Modifier.width(DeckDp.d440),
			horizontalAlignment = Alignment.CenterHorizontally,
			verticalArrangement = Arrangement.spacedBy(spacing.s2_5),
		) {
			Text(
				text = stringResource(Res.string.deck_editor_empty_title),
				style = MaterialTheme.typography.headlineSmall,
				textAlign = TextAlign.Center,
			)
			Text(
				text = stringResource(Res.string.deck_editor_empty_body),
				color = LinkTheme.colors.text2,
				style = MaterialTheme.typography.bodyMedium,
				textAlign = TextAlign.Center,
			)
			Row(
				modifier = Modifier.padding(top = spacing.s2),
				horizontalArrangement = Arrangement.spacedBy(spacing.s2),
				verticalAlignment = Alignment.Top,
			) {
				// Primary style marks creating the first deck as the main action. It sends NewDeck
				// with the name resolved above.
				PillButton(
					text = stringResource(Res.string.deck_editor_new_deck),
					onClick = { onEvent(DeckEditorEvent.NewDeck(firstDeckName)) },
					modifier = Modifier.testTag("e2e:deck.editor.first-deck"),
					style = PillStyle.Primary,
				)
				// NewAction carries no payload.
				PillButton(
					text = stringResource(Res.string.deck_editor_new_action),
					onClick = { onEvent(DeckEditorEvent.NewAction) },
					style = PillStyle.Tonal,
				)
			}
		}
	}
}

/*
 * Composables for the deck editor page. problemText turns each DeckFailure into a localized
 * message, and DeckProblemNotice shows it on a danger-tinted surface. DeckNoticeCard draws a plain
 * low-surface card, DragGhost follows the pointer with the item being dragged, and StepsDialog
 * appears only while the recorder holds an action. Each one reads theme values or state here and
 * passes them to a matching content function.
 */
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
    Surface(
        modifier = Modifier.dragGhostOffset(at),
        shape = LinkTheme.shapes.pill,
        color = c.surfaceHighest,
        shadowElevation = DeckDp.d8,
    ) {
        CenteredRow(Modifier.padding(LinkTheme.spacing.s3, LinkTheme.spacing.s1_5)) { DragGhostContent(icon, name) }
    }
}

/** The steps editor for the recorder's action; shows nothing while no action is open. */
@Composable
private fun StepsDialog(state: DeckEditorUiState, recorder: DeckRecorderUiState, onEvent: (DeckEditorEvent) -> Unit, onRecorderEvent: (DeckRecorderEvent) -> Unit) {
    // While recorder.action is null this returns before composing anything, so the dialog exists
    // only while an action is open.
    val action = recorder.action ?: return
    // A dismiss request sends Close to the recorder, not the editor, and the dialog stays composed
    // until recorder.action is null again.
    BasicAlertDialog(onDismissRequest = { onRecorderEvent(DeckRecorderEvent.Close) }) {
        // Try and Save both send a copy of the action whose kind comes from the current recorder
        // state. The recorder's action itself is left unchanged.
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

/*
 * Static Compose previews of the deck editor page. Each preview takes a sample editor state from
 * DeckEditorSamples, and optionally a recorder state, a size or a selection, and hands them to
 * PagePreview, which draws the page itself with every callback a no-op, so nothing in a preview
 * reacts to input.
 */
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
            missing = setOf(RecorderPermission.Accessibility, RecorderPermission.InputMonitoring),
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

/*
 * Lays out the deck editor from the width its BoxWithConstraints parent reports. The deck list
 * always keeps a fixed-width column on the left, and its callbacks become DeckEditorEvents sent
 * through onEvent. The centre and inspector are slots that each get a full-width modifier, so the
 * caller supplies their content while this code places and scrolls them.
 */

// Places the deck list beside the centre and inspector panes: three columns when the
// space is wide, otherwise the centre and inspector are stacked in one scrolling column.
@Composable
private fun BoxWithConstraintsScope.DeckEditorColumnsContent(
    spacing: LinkSpacing,
    state: DeckEditorUiState,
    onEvent: (DeckEditorEvent) -> Unit,
    drag: EditorDrag,
    selected: MutableState<GridCell?>,
    deck: Deck?,
    decksName: String,
    center: @Composable (Modifier) -> Unit,
    inspector: @Composable (Modifier) -> Unit,
) {
    // The comparison is inclusive, so a width of exactly ThreeColumns already gets three columns.
    val three = maxWidth >= ThreeColumns
    // The list and inspector widths both step up at the d1200 breakpoint. In the stacked layout
    // inspectorWidth goes unused.
    val listWidth = if (maxWidth >= DeckDp.d1200) DeckDp.d280 else DeckDp.d244
    val inspectorWidth =
        if (maxWidth >= DeckDp.d1200) DeckDp.d380 else DeckDp.d340

    // Pinning to the top keeps shorter panes from centring vertically.
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.spacedBy(spacing.s4),
        verticalAlignment = Alignment.Top,
    ) {
        // The add action creates a deck named decksName. Name and stat picks go to helpers that
        // receive the selected state or the current deck.
        DeckListColumn(
            state = state,
            onEvent = onEvent,
            drag = drag,
            onSelectAction = { selectActionAndClear(onEvent, selected, it) },
            onAddStat = { placeDefaultStat(deck, state, onEvent, it) },
            onNewDeck = { onEvent(DeckEditorEvent.NewDeck(decksName)) },
            modifier = Modifier.width(listWidth).fillMaxHeight(),
        )
        if (three) {
            // weight(1f) gives the centre whatever width the list and inspector leave. Each pane
            // has its own scroll state, so scrolling one doesn't move the other.
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState()),
            ) {
                center(Modifier.fillMaxWidth())
            }
            Column(
                modifier = Modifier.width(inspectorWidth).fillMaxHeight().verticalScroll(rememberScrollState()),
            ) {
                inspector(Modifier.fillMaxWidth())
            }
        } else {
            // A single scroll state covers both panes here, with spacing.s4 between centre and
            // inspector.
            Column(
                modifier = Modifier.weight(1f).fillMaxHeight().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(spacing.s4),
            ) {
                center(Modifier.fillMaxWidth())
                inspector(Modifier.fillMaxWidth())
            }
        }
    }
}

/*
 * Draws the deck editor's notice cards and the parts of the drag ghost in Compose.
 * DeckProblemNotice turns a DeckFailure into a single row: a warning icon, the text from
 * problemText, and a dismiss action that calls onDismiss. DeckNoticeCard stacks a title, a body
 * and an optional action. Both cards use the same surface colour, large shape and one-dp border
 * from LinkTheme. The drag ghost helpers move content to the pointer and draw an icon with a
 * one-line name. DragGhostContent extends RowScope, so it can only be called inside a Row.
 */
@Composable
fun DeckProblemNotice(
    problem: DeckFailure,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    // UI tests look for this testTag string, so renaming it changes what they must match.
    Surface(
        modifier = modifier.fillMaxWidth().testTag("e2e:deck.editor.problem"),
        color = colors.dangerTint,
        shape = LinkTheme.shapes.lg,
        border = BorderStroke(1.dp, colors.stroke),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = spacing.s3_5, vertical = spacing.s2_5),
            horizontalArrangement = Arrangement.spacedBy(spacing.s2_5),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null content description makes accessibility services skip the icon, so only the
            // text beside it is announced.
            Icon(painterResource(DesignRes.drawable.ic_warning), null, modifier = Modifier.size(DeckDp.d20), tint = colors.danger)
            // Weight 1 gives the message all the width left over, so long text wraps and the
            // dismiss action stays at the row's end.
            Text(problemText(problem), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
            TextAction(stringResource(Res.string.deck_editor_dismiss), onDismiss)
        }
    }
}

@Composable
private fun DeckNoticeCard(
    title: String,
    body: String,
    action: String?,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    Surface(
        modifier = modifier,
        color = LinkTheme.colors.surfaceLow,
        shape = LinkTheme.shapes.lg,
        border = BorderStroke(1.dp, LinkTheme.colors.stroke),
    ) {
        Column(modifier = Modifier.padding(spacing.s4), verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
            Text(title, style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold))
            Text(body, style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
            // When action is null, no action is drawn and onAction can never be called.
            if (action != null) TextAction(action, onAction)
        }
    }
}

// Places the ghost up and to the left of the pointer position, in pixels.
private fun Modifier.dragGhostOffset(
    at: Offset,
): Modifier = this.offset {
    // A pointer at (100, 60) gives an offset of (76, 40); toInt truncates toward zero.
    IntOffset((at.x - 24f).toInt(), (at.y - 20f).toInt())
}

@Composable
private fun RowScope.DragGhostContent(
    icon: String,
    name: String,
) {
    // deckIcon turns the icon string into a drawable resource for painterResource.
    Icon(painterResource(deckIcon(icon)), null, modifier = Modifier.size(DeckDp.d18))
    // The name is cut to one line with an ellipsis, so the ghost keeps a single-row height.
    Text(name, style = MaterialTheme.typography.labelLarge, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/*
 * Holds the deck editor page's private composables and helpers, which report every user change
 * upward as a DeckEditorEvent through onEvent instead of editing the deck directly. The selected
 * grid cell lives in a MutableState that callers share, so the grid, the helpers and the content
 * composable all read and write the same selection. DeckInspectorPane decides what the side pane
 * shows, and DeckEditorContent either shows the grid tool or a notice when no deck exists.
 */
// File-level declarations of the deck editor page: a preview, the inspector pane for a
// selected stat or action, the editor content, and small helpers.

@Preview
@Composable
private fun DeckProblemNoticesPreview() = LinkTheme(LinkDensity.Pointer) {
    // Shows two sample notices with fixed text and no-op actions, divided by a rule, only for the
    // preview.
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
        DeckNoticeCard(
            title = "That deck won't fit on a Deck",
            body = "This deck has:\n• 2 overlapping placements on Page 1\nA Deck holds up to 4 pages, up to 9 tiles wide and 11 tiles tall.",
            action = "Review before sending",
            onAction = {},
            modifier = Modifier,
        )
        HorizontalDivider()
        DeckNoticeCard(
            title = "That deck won't fit on a Deck",
            body = "One deck page has:\n• 10 stats\n• 5 stat tile(s) covering no stat\nA page holds up to 9 stats.",
            action = "Review before sending",
            onAction = {},
            modifier = Modifier,
        )
    }
}

private fun selectActionAndClear(onEvent: (DeckEditorEvent) -> Unit, selectCell: MutableState<GridCell?>, actionId: String) {
    // The cell selection is dropped before the action is selected, so the two selections are not
    // both set after this call.
    selectCell.value = null
    onEvent(DeckEditorEvent.SelectAction(actionId))
}

private fun updateOrigin(origin: MutableState<Offset>, coordinates: LayoutCoordinates) {
    // Position is taken in root coordinates, so every origin stored this way shares the same
    // reference frame.
    origin.value = coordinates.positionInRoot()
}

private fun placeDefaultStat(deck: Deck?, state: DeckEditorUiState, onEvent: (DeckEditorEvent) -> Unit, stat: Stat) {
    // With no deck there is nowhere to place, so no event is sent.
    val current = deck ?: return
    val (width, height) = defaultStatSize(stat)
    // A null cell means no free area of that width and height was found on the current page, and
    // the stat is silently not placed.
    firstFreeCell(current, state.page, width, height)?.let { cell ->
        onEvent(DeckEditorEvent.PlaceStat(defaultStatTile(stat), cell.x, cell.y, width, height))
    }
}

@Composable
private fun DeckInspectorPane(statPlacement: Placement?, state: DeckEditorUiState, onEvent: (DeckEditorEvent) -> Unit, deck: Deck?, onRecorderEvent: (DeckRecorderEvent) -> Unit, modifier: Modifier) {
    // The safe cast yields null both when nothing is selected and when the placement holds
    // something other than a stat tile.
    val tile = statPlacement?.item as? PlacedItem.StatTile
    // A selected stat tile wins over a selected action, and with neither nothing is drawn.
    when {
        // Keying on position and stat restarts the inspector's remembered state whenever another
        // tile is selected.
        statPlacement != null && tile != null -> key(statPlacement.x, statPlacement.y, tile.stat) {
            DeckStatInspector(statPlacement, tile, state.actions, onEvent, modifier)
        }
        state.action != null -> key(state.action!!.id) {
            // The boolean is true only while the action being tried is this same action.
            DeckActionInspector(state.action!!, state.actionUsage, deck, state.page, state.trying == state.action!!.id, state.tried, onEvent, onRecorderEvent, modifier)
        }
    }
}

@Composable
private fun DeckEditorContent(deck: Deck?, state: DeckEditorUiState, onEvent: (DeckEditorEvent) -> Unit, drag: EditorDrag, selectCell: MutableState<GridCell?>, pageNameDraft: String, modifier: Modifier) {
    // With no deck, the notice has no action label and its callback does nothing.
    if (deck == null) DeckNoticeCard(stringResource(Res.string.deck_editor_no_deck_title), stringResource(Res.string.deck_editor_no_deck_body), null, {}, modifier) else {
        // Choosing an action from the grid sends SelectAction without clearing the cell selection,
        // and a new page takes the name draft from the latest composition.
        DeckGridTool(
            state,
            deck,
            onEvent,
            drag,
            selectCell.value,
            { selectCell.value = it },
            { onEvent(DeckEditorEvent.SelectAction(it)) },
            { onEvent(DeckEditorEvent.AddPage(pageNameDraft)) },
            modifier,
        )
    }
}

/*
 * Private composables for the deck editor page: a floating ghost drawn under the pointer while a
 * button or stat is dragged, a dialog that edits the selected action's steps from recorder state,
 * and a static fixed-size preview. StepsDialog turns the recorder state into an action kind with
 * asKind and sends it back as TryDraft or SaveAction. Saving also closes the recorder. PagePreview
 * renders DeckEditorPage inside a Wallpaper with every callback ignored.
 */
/** A non-interactive preview of the editor page at a fixed size. */
@Composable
private fun PagePreview(
    state: DeckEditorUiState,
    recorder: DeckRecorderUiState = DeckRecorderUiState(),
    width: Dp = DeckDp.d1480,
    height: Dp = DeckDp.d900,
    selected: Pair<Int, Int>? = null,
) {
    // The no-op callbacks ignore every event, so the preview does not react to input.
    Wallpaper(modifier = Modifier.size(width, height)) {
        DeckEditorPage(
            state = state,
            recorder = recorder,
            onEvent = {},
            onRecorderEvent = {},
            onOpenFeatures = {},
            modifier = Modifier.padding(LinkTheme.spacing.s5),
            startSelected = selected,
        )
    }
}
