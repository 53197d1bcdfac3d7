/*
 * Renders the deck for one state snapshot and sends every user action back as a DeckEvent through
 * onEvent. The stats and arrange holders are remembered here and handed to DeckScreenContent. The
 * chooser sheet, confirmation dialog and snackbar are derived only from fields of state. Each
 * event lambda is remembered with onEvent as its key, so it is rebuilt only when the handler
 * changes.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckHostRules
import now.getlinked.deck.application.DeckNotice
import now.getlinked.deck.application.DeckPageUi
import now.getlinked.deck.application.DeckStatus
import now.getlinked.deck.application.DeckTile
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.deck.domain.DeckOrientation
import now.getlinked.deck.domain.Stat
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.BarIcon
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.FittedText
import now.getlinked.designsystem.components.LoadingIndicator
import now.getlinked.designsystem.components.NavChip
import now.getlinked.designsystem.components.NavChipRow
import now.getlinked.designsystem.components.PagerDots
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SnackbarOn
import now.getlinked.designsystem.components.StatusDot
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_arrow_back
import now.getlinked.designsystem.resources.ic_expand_more
import now.getlinked.designsystem.resources.ic_eye_off
import now.getlinked.designsystem.resources.ic_features
import now.getlinked.designsystem.resources.ic_hourglass_top
import now.getlinked.designsystem.resources.ic_open_in_new
import now.getlinked.designsystem.resources.ic_room_card
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.deck_arrange_columns
import now.getlinked.ui.resources.deck_arrange_done
import now.getlinked.ui.resources.deck_arrange_drop_chip
import now.getlinked.ui.resources.deck_arrange_hide
import now.getlinked.ui.resources.deck_arrange_hint
import now.getlinked.ui.resources.deck_arrange_locked_landscape
import now.getlinked.ui.resources.deck_arrange_locked_portrait
import now.getlinked.ui.resources.deck_arrange_reset_all
import now.getlinked.ui.resources.deck_arrange_reset_page
import now.getlinked.ui.resources.deck_arrange_seed_defaults
import now.getlinked.ui.resources.deck_arrange_title
import now.getlinked.ui.resources.deck_choose_note
import now.getlinked.ui.resources.deck_choose_title
import now.getlinked.ui.resources.deck_close
import now.getlinked.ui.resources.deck_confirm_body
import now.getlinked.ui.resources.deck_confirm_run
import now.getlinked.ui.resources.deck_confirm_title
import now.getlinked.ui.resources.deck_connect
import now.getlinked.ui.resources.deck_edit_on_mac
import now.getlinked.ui.resources.deck_empty_page_body
import now.getlinked.ui.resources.deck_empty_page_title
import now.getlinked.ui.resources.deck_no_decks_body
import now.getlinked.ui.resources.deck_no_decks_title
import now.getlinked.ui.resources.deck_notice_failed
import now.getlinked.ui.resources.deck_notice_failed_named
import now.getlinked.ui.resources.deck_notice_not_included
import now.getlinked.ui.resources.deck_notice_not_on_deck
import now.getlinked.ui.resources.deck_notice_not_saved
import now.getlinked.ui.resources.deck_notice_not_saved_conflict
import now.getlinked.ui.resources.deck_notice_not_saved_offline
import now.getlinked.ui.resources.deck_notice_not_saved_waiting
import now.getlinked.ui.resources.deck_notice_unknown_action
import now.getlinked.ui.resources.deck_notice_unsupported
import now.getlinked.ui.resources.deck_offline
import now.getlinked.ui.resources.deck_page_of
import now.getlinked.ui.resources.deck_reconnect_button
import now.getlinked.ui.resources.deck_reconnect_to
import now.getlinked.ui.resources.deck_switch
import now.getlinked.ui.resources.deck_waiting_body
import now.getlinked.ui.resources.deck_waiting_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Deck screen: the deck content plus the action chooser sheet, the confirmation dialog for a
 * pending action and the notice snackbar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeckScreen(
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
    macName: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    onEditOnMac: (() -> Unit)? = null,
    labels: Boolean = true,
    canArrange: Boolean = true,
) {
    // Held as updated state so the effect always sees the current callback.
    val currentOnEvent = rememberUpdatedState(onEvent)
    // The Unit key means the effect starts once when the screen enters composition and is disposed
    // only when it leaves. A new onEvent therefore never restarts it.
    DisposableEffect(Unit) { disposeDeckEvents(currentOnEvent) }
    // Remembered without keys, so this survives recomposition but starts fresh each time
    // DeckScreen re-enters composition.
    val stats = remember { StatHistory() }
    val arrange = remember { ArrangeState() }
    DeckScreenContent(
        state = state,
        onEvent = onEvent,
        macName = macName,
        onBack = onBack,
        modifier = modifier,
        onEditOnMac = onEditOnMac,
        labels = labels,
        canArrange = canArrange,
        history = stats,
        arrange = arrange,
        focused = null,
    )

    // Action chooser sheet, shown while the state is choosing.
    if (state.choosing) {
        val choices = state.choices
        // The same lambda instance is reused until onEvent changes.
        val onChoose = remember(onEvent) { { choice: String -> chooseDeck(onEvent, choice) } }
        // Closing the sheet is a back (DeckHostRules.back): with a deck it closes the chooser; with
        // none assigned there is nothing behind it, so it leaves the page.
        val onClose = remember(onEvent, onBack, state) { { DeckHostRules.back(state)?.let(onEvent) ?: onBack() } }
        DeckChooserSheet(
            choices = choices,
            macName = macName,
            onPick = onChoose,
            onDismiss = onClose,
        )
    }

    // Confirmation dialog for the pending action, named after the first button tile bound to it.
    state.confirming?.let { action ->
        val name = state.pages
            .flatMap { it.tiles }
            .firstNotNullOfOrNull { (it.content as? DeckTileContent.Button)?.takeIf { b -> b.action == action }?.name }
        val onCancel = remember(onEvent) { { onEvent(DeckEvent.CancelConfirm) } }
        // Dismissing the dialog by any route sends CancelConfirm, the same event as the cancel
        // callback.
        BasicAlertDialog(onDismissRequest = onCancel) {
            // The name is null when no button tile carries the pending action. Tiles are searched
            // page by page, so an earlier page wins a tie.
            DeckScreenConfirm(name, onEvent)
        }
    }

    // Notice snackbar; the notice itself keys the snackbar and dismissing clears it.
    val notice = state.notice
    // noticeText is null exactly when there is no notice.
    val noticeText = notice?.let { n ->
        deckNoticeText(n, state.pages.flatMap { it.tiles })
    }
    val onDismiss = remember(onEvent) { { onEvent(DeckEvent.DismissNotice) } }
    SnackbarOn(
        notice = noticeText,
        key = notice,
        onDismiss = onDismiss,
    )
}

/*
 * Renders the deck screen by branching on the state's status. The loading, waiting and no-deck
 * states each show the deck bar above a centred placeholder, while the ready state hands every
 * input to DeckReady. Before any layout, a keyed effect copies stat readings from all pages' tiles
 * into the shared StatHistory. The effect reruns only when the pages value changes, not on every
 * recomposition. User actions leave only through the onEvent, onBack and onEditOnMac callbacks.
 */
/**
 * Keeps no state of its own. labels, canArrange, history, arrange and focused matter to the layout
 * only when the status is Ready; the other branches ignore them.
 */
@Composable
internal fun DeckScreenContent(
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
    macName: String,
    onBack: () -> Unit,
    modifier: Modifier,
    onEditOnMac: (() -> Unit)?,
    labels: Boolean,
    canArrange: Boolean,
    history: StatHistory,
    arrange: ArrangeState,
    focused: Int?,
) {
    // Records each stat card's current reading into the history whenever the pages change.
    LaunchedEffect(state.pages) {
        for (page in state.pages) for (tile in page.tiles) {
            // A tile that is not a stat card, or a stat card with no stat, is skipped with
            // continue, so the scan goes on to the remaining tiles.
            val card = tile.content as? DeckTileContent.StatCard ?: continue
            val stat = card.stat ?: continue
            // If graphValue gives null, nothing is recorded for that stat; only non-null values
            // reach history.record.
            graphValue(stat, card.reading)?.let { history.record(stat, it) }
        }
    }
    // The screen test tag sits on the outer column, so it is present whatever the status is.
    Column(modifier = modifier.fillMaxSize().testTag("e2e:deck.screen")) {
        when (state.status) {
            DeckStatus.Loading -> {
                DeckBar(state, macName, onBack, onEvent, onEditOnMac, false)
                // weight(1f) lets the box fill the height left below the bar, so the indicator is
                // centred in that remaining space.
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    LoadingIndicator(color = LinkTheme.colors.primary, modifier = Modifier.semantics { testTag = "e2e:deck.loading" })
                }
            }
            DeckStatus.Waiting -> {
                DeckBar(state, macName, onBack, onEvent, onEditOnMac, false)
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    EmptyState(painterResource(DesignRes.drawable.ic_hourglass_top), stringResource(UiRes.string.deck_waiting_title), stringResource(UiRes.string.deck_waiting_body))
                }
            }
            DeckStatus.NoDeck -> {
                DeckBar(state, macName, onBack, onEvent, onEditOnMac, false)
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    // An empty choices list means there are no decks at all. Otherwise the user is
                    // asked to pick one, with macName inserted into the note text.
                    if (state.choices.isEmpty()) {
                        EmptyState(painterResource(DesignRes.drawable.ic_features), stringResource(UiRes.string.deck_no_decks_title), stringResource(UiRes.string.deck_no_decks_body))
                    } else {
                        EmptyState(painterResource(DesignRes.drawable.ic_features), stringResource(UiRes.string.deck_choose_title), stringResource(UiRes.string.deck_choose_note, macName))
                    }
                }
            }
            DeckStatus.Ready -> DeckReady(state, onEvent, macName, onBack, onEditOnMac, labels, canArrange, history, arrange, focused)
        }
    }
}

/*
 * Renders the deck once it is ready, with arrange mode swapping the normal bar, offline line and
 * page dots for an arrange bar and footer. The pager and `state.page` are kept in step in both
 * directions: a page change in the state animates the pager, and a page the user swipes to is sent
 * back as a `SelectPage` event.
 */
// Lays out the deck's top bar, the page chips, the pager and the page indicator.
@Composable
private fun ColumnScope.DeckReady(
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
    macName: String,
    onBack: () -> Unit,
    onEditOnMac: (() -> Unit)?,
    labels: Boolean,
    canArrange: Boolean,
    history: StatHistory,
    arrange: ArrangeState,
    focused: Int?,
) {
    val arranging = state.arranging
    val pageNames = state.pages.map { it.name }

    if (arranging) {
        ArrangeBar(state, onEvent)
    } else {
        DeckBar(state, macName, onBack, onEvent, onEditOnMac, showName = true)
        if (!state.connected) OfflineLine(macName, onConnect = { onEvent(DeckEvent.Connect) })
    }

    // Page chips appear only when there is more than one page to pick from.
    if (pageNames.size > 1) {
        NavChipRow(
            Modifier.padding(bottom = LinkTheme.spacing.s2_5),
            LinkTheme.spacing.s3_5,
        ) {
            navChipRow(pageNames, arrange, arranging, state, onEvent)
        }
    }

    val pager = rememberPagerState(
        initialPage = state.page.coerceIn(0, (state.pages.size - 1).coerceAtLeast(0)),
    ) { state.pages.size }
    // The long-running collector below reads the latest `state.page` through this, without being
    // restarted when the page changes.
    val page by rememberUpdatedState(state.page)
    val currentOnEvent by rememberUpdatedState(onEvent)

    // Follow page changes coming from the state, as long as the page exists.
    LaunchedEffect(state.page, state.pages.size) {
        if (pager.currentPage != state.page && state.page in state.pages.indices) {
            pager.animateScrollToPage(state.page)
        }
    }

    // Report pages the user swiped to.
    LaunchedEffect(pager) {
        // Only settled pages that differ from the state's page are reported, so a scroll started
        // by the effect above, which ends on `state.page`, sends no event back.
        snapshotFlow { pager.settledPage }.collect { if (it != page) currentOnEvent(DeckEvent.TurnPage(it)) }
    }

    HorizontalPager(
        state = pager,
        modifier = Modifier.weight(1f).fillMaxWidth(),
        beyondViewportPageCount = 0,
        userScrollEnabled = !arranging && state.pages.size > 1,
        key = { it },
    ) { index ->
        pageContent(state, arranging, labels, history, arrange, onEvent, canArrange, focused, index)
    }

    if (arranging) {
        ArrangeFoot(state.pages.size > 1, arrange)
    } else if (state.pages.size > 1) {
        PagerDots(
            state.pages.size,
            state.page,
            stringResource(UiRes.string.deck_page_of, state.page + 1, state.pages.size),
            Modifier.fillMaxWidth().padding(vertical = LinkTheme.spacing.s3),
        )
    }
}

/*
 * Renders the deck screen's top bar, its deck name chip and an offline reconnect line, all driven
 * only by the parameters passed in and holding no state of their own. DeckBar reads the name and
 * connection flag from DeckUiState and hands both to DeckNameChip. Tapping the chip does not act
 * directly: it sends DeckEvent.OpenChooser back through onEvent, so whoever owns the state decides
 * what follows. OfflineLine is separate and reports its reconnect tap through onConnect.
 */
/**
 * The back button always shows; the name chip needs showName true, and the edit button needs both
 * showName true and a non-null onEditOnMac, so passing null hides it even while the name is shown.
 */
@Composable
private fun DeckBar(
    state: DeckUiState,
    macName: String,
    onBack: () -> Unit,
    onEvent: (DeckEvent) -> Unit,
    onEditOnMac: (() -> Unit)?,
    showName: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = LinkTheme.spacing.s1,
                vertical = LinkTheme.spacing.s1,
            ),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Arguments are positional (painter, label, click, modifier); the test tag gives
        // end-to-end tests a handle that does not change with the localized label.
        BarIcon(
            painterResource(DesignRes.drawable.ic_arrow_back),
            stringResource(UiRes.string.deck_close),
            onBack,
            Modifier.testTag("e2e:deck.close"),
        )
        if (showName) {
            // The chip's dot follows state.connected, and its click becomes an OpenChooser event
            // rather than opening anything here.
            DeckNameChip(
                name = state.deckName,
                connected = state.connected,
                onClick = { onEvent(DeckEvent.OpenChooser) },
            )
        }
        // This weighted empty Box takes all leftover width, pushing the edit icon to the far end;
        // without it the icon would sit right after the chip.
        Box(Modifier.weight(1f))
        if (showName && onEditOnMac != null) {
            BarIcon(
                painterResource(DesignRes.drawable.ic_open_in_new),
                stringResource(UiRes.string.deck_edit_on_mac),
                onEditOnMac,
                Modifier.testTag("e2e:deck.edit"),
            )
        }
    }
}

@Composable
private fun DeckNameChip(
    name: String,
    connected: Boolean,
    onClick: () -> Unit,
) {
    val deckChipShape = LinkTheme.shapes.pill
    // The label is resolved here because stringResource is composable and cannot be called inside
    // the plain semantics lambda below.
    val openLabel = stringResource(
        UiRes.string.deck_switch,
        name,
    )
    // The same pill shape goes to focusRing and Surface so the focus outline matches the chip's
    // outline; the content description gives screen readers the switch label built from the name
    // instead of the bare name.
    Surface(
        onClick = logged("deck name", onClick),
        modifier = Modifier
            .focusRing(deckChipShape)
            .semantics { contentDescription = openLabel }
            .testTag("e2e:deck.name"),
        shape = deckChipShape,
        color = LinkTheme.colors.surfaceHigh,
        contentColor = LinkTheme.colors.onSurface,
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = LinkTheme.spacing.s2,
                vertical = LinkTheme.spacing.s1,
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
        ) {
            StatusDot(online = connected)
            // One line with an ellipsis keeps a long deck name from wrapping and making the bar
            // taller.
            Text(
                text = name,
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

@Composable
private fun OfflineLine(
    macName: String,
    onConnect: () -> Unit,
) {
    // FlowRow lets the reconnect button drop below the message when the width cannot fit both; the
    // vertical spacing only applies between such wrapped rows.
    androidx.compose.foundation.layout.FlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LinkTheme.spacing.s4)
            .padding(bottom = LinkTheme.spacing.s2_5),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3, Alignment.Start),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        itemVerticalAlignment = Alignment.CenterVertically,
    ) {
        // The message is built from the deck_reconnect_to resource with macName filled in.
        Text(
            text = stringResource(
                UiRes.string.deck_reconnect_to,
                macName,
            ),
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
        TextButton(
            onClick = logged("deck reconnect", onConnect),
            contentPadding = PaddingValues(
                horizontal = LinkTheme.spacing.s1_5,
                vertical = LinkTheme.spacing.s1,
            ),
            modifier = Modifier.testTag("e2e:deck.offline.reconnect"),
        ) {
            // The icon has no description because the text next to it already labels the button.
            Icon(
                painter = painterResource(DesignRes.drawable.ic_room_card),
                contentDescription = null,
                modifier = Modifier.size(LinkTheme.spacing.s5),
            )
            Spacer(Modifier.width(LinkTheme.spacing.s1_5))
            Text(
                text = stringResource(UiRes.string.deck_reconnect_button),
                style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}

/*
 * Draws the deck's arrange-mode toolbar from a DeckUiState and reports every tap only through the
 * onEvent callback, so it never changes state itself. A header row shows the title and a done
 * button. Below it, a flow row holds the column picker and the orientation note.
 */
// Arrange bar: a title with the current page name (falling back to the deck name),
// a done button, and the arrange choices laid out in a flow row.
@Composable
private fun ArrangeBar(
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
) {
    // getOrNull keeps an out-of-range page index from throwing. For example, with page 3 and only
    // two pages, the title falls back to deckName; it also falls back when the page's name is
    // null.
    val currentPage = state.pages.getOrNull(state.page)?.name ?: state.deckName
    // Choices come from the current orientation's columns and keep their order, so the pills
    // appear in that same order.
    val choices = state.orientation.columns.toList()
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = LinkTheme.spacing.s3_5),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = LinkTheme.spacing.s2),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the title whatever width the done button leaves. A long page name
            // is then cut to one line with an ellipsis, so it never pushes the button off the row.
            Text(
                text = stringResource(UiRes.string.deck_arrange_title, currentPage),
                style = MaterialTheme.typography.titleMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // remember keyed on onEvent reuses the same click lambda across recompositions until
            // the callback itself changes.
            PillButton(
                label = stringResource(UiRes.string.deck_arrange_done),
                onClick = remember(onEvent) { { onEvent(DeckEvent.EndArrange) } },
                modifier = Modifier.testTag("e2e:deck.arrange.done"),
                style = PillStyle.Primary,
                height = LinkTheme.density.smallControl,
            )
        }
        // FlowRow wraps pills onto more lines when they don't fit the width, and spacedBy keeps
        // even gaps both across and down.
        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(bottom = LinkTheme.spacing.s2),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            itemVerticalAlignment = Alignment.CenterVertically,
        ) {
            ArrangeBarContent(choices, state, onEvent)
        }
    }
}

/*
 * Draws the deck's arrange-mode footer as a row of two drop-height boxes: a dashed hint chip that
 * takes the spare width, and a fixed-width hide target. The hide target hands its layout
 * coordinates to the ArrangeState each time it is positioned. It reads overHide back, switching
 * from a tinted to a filled danger look while that flag is set. Text in both boxes goes through
 * FittedText.
 */
/**
 * The arrange-mode foot: a reorder hint on the left and the red "Hide" drop target on the right.
 */
@Composable
private fun ArrangeFoot(
  pages: Boolean,
  arrange: ArrangeState,
) {
  // The colours and corner size are read here in the composable body because the drawBehind lambda
  // runs in a DrawScope, where theme values cannot be read; the lambda only uses these captured
  // values.
  val colors = LinkTheme.colors
  val dash = colors.strokeStrong
  // This single read drives both the hide target's background and its ink, so the fill and the
  // icon and label colours always switch together.
  val over = arrange.overHide
  // The corner stays a Dp value and is turned into pixels inside the draw lambda with toPx, so the
  // radius follows screen density.
  val corner = LinkTheme.spacing.s4

  // In the hide target, onGloballyPositioned sits after width, height and background but before
  // padding. The rectangle passed to arrange.report is therefore the whole coloured box, padding
  // included.
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(horizontal = LinkTheme.spacing.s3_5)
      .padding(top = LinkTheme.spacing.s2, bottom = LinkTheme.spacing.s3),
    horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Reorder hint in a dashed chip.
    Box(
      modifier = Modifier
        .weight(1f)
        .height(DeckSizes.dropTargetHeight)
        .drawBehind {
          // drawBehind comes before the inner padding, so the dashed outline traces the full chip,
          // not just the text area. The dashes are 6dp on and 5dp off with a 1.5dp stroke, all
          // converted to pixels.
          drawRoundRect(
            color = dash,
            cornerRadius = CornerRadius(corner.toPx(), corner.toPx()),
            style = Stroke(
              width = 1.5.dp.toPx(),
              pathEffect = PathEffect.dashPathEffect(floatArrayOf(6.dp.toPx(), 5.dp.toPx()), 0f),
            ),
          )
        }
        .padding(horizontal = LinkTheme.spacing.s3),
      contentAlignment = Alignment.Center,
    ) {
      // pages picks the text: the drop-chip string when true, otherwise the reorder hint. Up to
      // two centred lines are allowed.
      FittedText(
        text = stringResource(if (pages) UiRes.string.deck_arrange_drop_chip else UiRes.string.deck_arrange_hint),
        style = MaterialTheme.typography.labelLarge,
        color = colors.text2,
        maxLines = 2,
        textAlign = TextAlign.Center,
      )
    }

    // The red "Hide" drop target.
    Row(
      modifier = Modifier
        .width(DeckSizes.hideTargetWidth)
        .height(DeckSizes.dropTargetHeight)
        .background(
          if (over) colors.danger else colors.dangerTint,
          LinkTheme.shapes.md,
        )
        .onGloballyPositioned { coordinates -> onFootPlaced(arrange, coordinates) }
        .padding(horizontal = LinkTheme.spacing.s2)
        .testTag("e2e:deck.hide"),
      horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5, Alignment.CenterHorizontally),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      val ink = if (over) MaterialTheme.colorScheme.onError else colors.danger
      // contentDescription is null because the label beside the icon carries the meaning.
      Icon(
        painter = painterResource(DesignRes.drawable.ic_eye_off),
        contentDescription = null,
        modifier = Modifier
          .width(LinkSizes.connectIcon)
          .height(LinkSizes.connectIcon),
        tint = ink,
      )
      FittedText(
        text = stringResource(UiRes.string.deck_arrange_hide),
        style = MaterialTheme.typography.labelLarge,
        color = ink,
      )
    }
  }
}

/*
 * Turns deck state into Compose content and display text. It provides a themed confirmation
 * surface, a mapping from a notice and the current tiles to one short string, and sample data and
 * helpers for previews. deckNoticeText uses the tile list only to look up a button's name, so
 * callers should pass the same tiles the deck is showing. Every preview goes through DeckOn, which
 * sets up a PreviewScreen frame and hands its arguments to deckOnBody.
 */
/** The short line a notice shows; a failure shows its non-blank output, or else names the button. */
@Composable
fun deckNoticeText(notice: DeckNotice, tiles: List<DeckTile>): String {
    // This is null when the notice has no action or when no Button tile carries that action id; if
    // several tiles match, the first in list order wins.
    val button = notice.action?.let { id ->
        tiles.firstNotNullOfOrNull { (it.content as? DeckTileContent.Button)?.takeIf { b -> b.action == id }?.name }
    }
    return when (notice.kind) {
        DeckNotice.Kind.UnknownAction -> stringResource(UiRes.string.deck_notice_unknown_action)
        DeckNotice.Kind.NotOnDeck -> stringResource(UiRes.string.deck_notice_not_on_deck)
        DeckNotice.Kind.NotIncluded -> stringResource(UiRes.string.deck_notice_not_included)
        DeckNotice.Kind.Unsupported -> stringResource(UiRes.string.deck_notice_unsupported)
        // The detail is compared as exact, case-sensitive text, and a null or any other value
        // falls back to the generic not-saved message.
        DeckNotice.Kind.NotSaved -> when (notice.detail) {
            "Offline" -> stringResource(UiRes.string.deck_notice_not_saved_offline)
            "NoKey" -> stringResource(UiRes.string.deck_notice_not_saved_waiting)
            "Conflict" -> stringResource(UiRes.string.deck_notice_not_saved_conflict)
            else -> stringResource(UiRes.string.deck_notice_not_saved)
        }
        // For example, the detail "   " is blank, so a matching button named Mute gives the named
        // failure text, and with no matching button the plain failure text is used.
        DeckNotice.Kind.Failed ->
            notice.detail?.takeIf { it.isNotBlank() }
                ?: button?.let { stringResource(UiRes.string.deck_notice_failed_named, it) }
                ?: stringResource(UiRes.string.deck_notice_failed)
    }
}

/**
 * A sample history with a little movement in it.
 */
fun sampleHistory(): StatHistory = StatHistory(
    mapOf(
        Stat.CPU to listOf(40.0, 36.0, 38.0, 30.0, 32.0, 22.0, 26.0, 18.0, 24.0, 14.0, 20.0, 16.0, 22.0, 18.0, 20.0, 38.0),
        Stat.NETWORK to listOf(2e6, 4e6, 3e6, 9e6, 7e6, 12e6, 8e6, 6e6, 12.4e6),
    ),
)


/**
 * These previews all use the small-phone frame and differ only in the selected value passed to
 * DeckSamples.ready; this first one uses that function's default.
 */
@Preview
@Composable
private fun DeckSmallPhonePreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready())

@Preview
@Composable
private fun DeckMeetingsPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready(page = 1))

@Preview
@Composable
private fun DeckStatusPagePreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready(page = 3))

/*
 * Previews of the deck screen's states: most render a DeckSamples state on a given PreviewScreen
 * through DeckOn, and the confirm preview renders its content alone through PreviewOnScreen. Arrange previews copy a sample with arrangeMode set and may also pass a lifted
 * tile with an Offset for it.
 */
/**
 * A ready sample with connected set to false.
 */
@Composable
@Preview
private fun DeckDisconnectedPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready(connected = false))

/** The "this deck is empty" screen: the page exists but has no tiles. */
@Preview
@Composable
private fun DeckEmptyPagePreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready(pages = listOf(DeckPageUi("Work", emptyList()))))

/**
 * The loading, waiting and no-deck previews each use a fixed DeckSamples state unchanged.
 */
@Composable
@Preview
private fun DeckLoadingPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.loading)

@Composable
@Preview
private fun DeckWaitingPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.waiting)

@Composable
@Preview
private fun DeckNoDecksPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.noDecksAtAll)

@Composable
@Preview
private fun DeckNoDeckPreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.noDeck())

/**
 * The confirm overlay also gets an empty lambda.
 */
@Composable
@Preview
private fun DeckConfirmPreview() =
    PreviewOnScreen(PreviewScreen.SmallPhone) { DeckConfirmContent("Mute", {}, {}) }

@Preview
@Composable
private fun DeckArrangeSmallPhonePreview() {
    val ui = DeckSamples.ready().copy(arranging = true)
    // The lifted tile comes from a second ready(tileCount = 5) call: index 1 of page 0, which
    // needs at least two tiles on that page.
    val lifted = DeckSamples.ready().pages[0].tiles[1]
    // liftedAt (300f, 380f) is the Offset given for the lifted tile.
    DeckOn(
        screen = PreviewScreen.SmallPhone,
        state = ui,
        lifted = lifted,
        liftedAt = Offset(300f, 380f),
    )
}

/** Arrange mode with no tile lifted. */
@Preview
@Composable
private fun DeckArrangeIdlePreview() =
    DeckOn(PreviewScreen.SmallPhone, DeckSamples.ready().copy(arranging = true))

/** Arrange mode on a landscape phone with a tile lifted. */
@Preview
@Composable
private fun DeckArrangeLandscapePreview() {
    val ui = DeckSamples.landscape(10).copy(arranging = true)
    // Index 2 needs at least three tiles on page 0 of the landscape(10) sample.
    val lifted = DeckSamples.landscape(10).pages[0].tiles[2]
    // Landscape arrange uses its own Offset, (520f, 120f).
    DeckOn(
        screen = PreviewScreen.PhoneLandscape,
        state = ui,
        lifted = lifted,
        liftedAt = Offset(520f, 120f),
    )
}

/** Arrange mode on the device screen. */
@Preview
@Composable
private fun DeckArrangeDevicePreview() =
    DeckOn(PreviewScreen.Device, DeckSamples.landscape(8).copy(arranging = true))

/** The deck on a foldable's cover display. */
@Preview
@Composable
private fun DeckFoldCoverPreview() =
    DeckOn(PreviewScreen.FoldCover, DeckSamples.ready(page = 1))

/*
 * Turns screen callbacks into DeckEvent values and renders the deck through DeckOn in previews for
 * a range of screen sizes. The dispose helper sends Disconnect when its effect leaves composition,
 * the choose helper forwards a picked name, and the confirm wrapper maps confirm and cancel taps
 * to their events.
 */
/**
 * Reads events.value only inside onDispose, so Disconnect goes to whichever callback the State
 * holds at teardown, not the one present when the effect started.
 */
private fun DisposableEffectScope.disposeDeckEvents(events: State<(DeckEvent) -> Unit>): DisposableEffectResult =
    onDispose { events.value(DeckEvent.Closed) }

/**
 * Wraps the name in DeckEvent.Choose and hands it straight to onEvent.
 */
private fun chooseDeck(onEvent: (DeckEvent) -> Unit, name: String) = onEvent(DeckEvent.Choose(name))

// Confirmation content shown for the chosen entry; a missing name is shown as empty text.
@Composable
private fun DeckScreenConfirm(name: String?, onEvent: (DeckEvent) -> Unit) {
    // Keying both remember calls on onEvent keeps the same lambdas across recompositions and
    // rebuilds them only when a different onEvent arrives.
    DeckConfirmContent(
        name ?: "",
        remember(onEvent) { { onEvent(DeckEvent.Confirm) } },
        remember(onEvent) { { onEvent(DeckEvent.CancelConfirm) } },
    )
}

/**
 * Each preview pairs a PreviewScreen with a sample state.
 */
@Preview @Composable private fun DeckDevicePortraitPreview() =
    DeckOn(PreviewScreen.DevicePortrait, DeckSamples.ready())

@Preview @Composable private fun DeckPhoneLandscapePreview() =
    DeckOn(PreviewScreen.PhoneLandscape, DeckSamples.landscape(10))

@Preview @Composable private fun DeckFoldInnerPreview() =
    DeckOn(PreviewScreen.FoldInner, DeckSamples.landscape(6).copy(columns = 6))

@Preview @Composable private fun DeckFoldCoverLandscapeDeckPreview() =
    DeckOn(PreviewScreen.FoldCover, DeckSamples.landscape(10))

@Preview @Composable private fun DeckDevicePreview() =
    DeckOn(PreviewScreen.Device, DeckSamples.landscape(8))

@Preview @Composable private fun DeckDeviceStatusPreview() =
    DeckOn(PreviewScreen.DevicePortrait, DeckSamples.ready(3))

@Preview @Composable private fun DeckIPhonePreview() =
    DeckOn(PreviewScreen.IPhone, DeckSamples.ready())

@Preview @Composable private fun DeckIPhoneLandscapePreview() =
    DeckOn(PreviewScreen.IPhoneLandscape, DeckSamples.landscape(10))

@Preview @Composable private fun DeckIPadPortraitPreview() =
    DeckOn(PreviewScreen.IPadPortrait, DeckSamples.ready())

@Preview @Composable private fun DeckIPadLandscapePreview() =
    DeckOn(PreviewScreen.IPadLandscape, DeckSamples.landscape(8))

@Preview @Composable private fun DeckIPadSplitPreview() =
    DeckOn(PreviewScreen.IPadSplit, DeckSamples.landscape(8))

/**
 * TV previews pass labels = false, canArrange = false and an explicit focused index.
 */
@Preview @Composable private fun DeckTvPreview() =
    DeckOn(PreviewScreen.Tv, DeckSamples.tv(), labels = false, focused = 7, canArrange = false)

/**
 * Copies the TV sample with connected = false.
 */
@Preview @Composable private fun DeckTvDisconnectedPreview() =
    DeckOn(PreviewScreen.Tv, DeckSamples.tv().copy(connected = false), labels = false, focused = 0, canArrange = false)

/*
 * Builds the deck screen's page chips and per-page content for a pager of tile pages. navChipRow
 * draws one chip per page name, sends a TurnPage event on click, and stores each chip's root
 * bounds in the shared ArrangeState so a dragged tile can be dropped onto a page. pageContent
 * shows either an empty-state message or a DeckPageGrid for a single pager page. The grid is given
 * pageFit as its onTurnPage callback, which asks firstFree for a free spot on the target page
 * using the deck's column count. ArrangeState is shared between the chips and the grid, and it
 * holds the chip bounds, the chip under the drag and the dragged tile.
 */
/** Semantics with an empty content description. */
internal fun Modifier.clearContentDescription(): Modifier = semantics {
    contentDescription = ""
}

/** Semantics that use [label] as the content description. */
internal fun Modifier.setNameDescription(label: String): Modifier = semantics {
    contentDescription = label
}

/**
 * First free spot for a `w`×`h` tile on page `toPage`, or null when there is no
 * such page.
 */
internal fun pageFit(state: DeckUiState, toPage: Int, w: Int, h: Int): Pair<Int, Int>? =
    state.pages.getOrNull(toPage)?.let { firstFree(it, w, h, state.columns) }

/** Current value of the page index state. */
internal fun pageOf(pageState: State<Int>): Int = pageState.value

/**
 * The position of each name in pageNames is used as the page index for the TurnPage event, for the
 * key in arrange.chips and for the comparison with state.page.
 */
@Composable
private fun RowScope.navChipRow(
    pageNames: List<String>,
    arrange: ArrangeState,
    arranging: Boolean,
    state: DeckUiState,
    onEvent: (DeckEvent) -> Unit,
) {
    // For example, with state.page at 0 and a tile dragged over chip 2, only chip 2 is on. With no
    // drag, only chip 0 is on.
    pageNames.forEachIndexed { index, name ->
        val over = arrange.overChip == index
        // While a tile is being dragged, the chip under it is highlighted instead of
        // the current page.
        val on = if (arranging && arrange.dragged != null) over else index == state.page
        // Keyed on onEvent and index, so NavChip gets the same callback across recompositions
        // until either one changes.
        val onClick = remember(onEvent, index) {
            { onEvent(DeckEvent.TurnPage(index)) }
        }
        // Records each chip's bounds so a dragged tile can be dropped onto it.
        val onPositioned = remember(arrange, index) {
            { coords: LayoutCoordinates -> arrange.chips[index] = coords.boundsInRoot() }
        }
        NavChip(
            name,
            null,
            on,
            onClick,
            Modifier.onGloballyPositioned(onPositioned),
        )
    }
}

/**
 * An empty page still gets a grid while arranging, so the message only appears outside arrange
 * mode.
 */
@Composable
private fun PagerScope.pageContent(
    state: DeckUiState,
    arranging: Boolean,
    labels: Boolean,
    history: StatHistory,
    arrange: ArrangeState,
    onEvent: (DeckEvent) -> Unit,
    canArrange: Boolean,
    focused: Int?,
    index: Int,
) {
    // Plain indexing throws when index is outside state.pages, so the pager's page count must not
    // exceed the list's size.
    val tiles: DeckPageUi = state.pages[index]
    if (tiles.tiles.isEmpty() && !arranging) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            EmptyState(
                painterResource(DesignRes.drawable.ic_features),
                stringResource(now.getlinked.ui.resources.Res.string.deck_empty_page_title),
                stringResource(now.getlinked.ui.resources.Res.string.deck_empty_page_body),
            )
        }
    } else {
        // Starting an arrange is ignored when arranging isn't allowed.
        val onStartArrange = remember(canArrange, onEvent) {
            { if (canArrange) onEvent(DeckEvent.StartArrange) }
        }
        // Keyed on state, so the lambda always sees the current pages and columns. For example,
        // pageFit(state, 5, 2, 1) with three pages returns null, because getOrNull finds no page
        // 5.
        val onTurnPage = remember(state) {
            { w: Int, h: Int, toPage: Int -> pageFit(state, toPage, w, h) }
        }
        DeckPageGrid(
            page = tiles,
            pageIndex = index,
            columns = state.columns,
            connected = state.connected,
            labels = labels,
            arranging = arranging,
            history = history,
            arrange = arrange,
            onEvent = onEvent,
            onHold = onStartArrange,
            freeSpot = onTurnPage,
            // Only the current page receives the focused tile.
            focused = if (index == state.page) focused else null,
        )
    }
}

/*
 * Builds the private pieces of the deck screen: a chip with connection status and device name, an
 * offline line with a connect button, and an arrange bar for choosing the column count. The
 * offline and arrange pieces emit several children with no container of their own, so the caller's
 * layout decides how they line up. State comes in as plain values or a DeckUiState, and user
 * actions go back out only through the onConnect and onEvent callbacks. Two helpers serve the
 * arrange footer: one draws its dashed outline and one stores where it was placed in an
 * ArrangeState.
 */
/** Contents of the deck-name chip: status dot, the device name and an expand icon. */
@Composable
private fun DeckNameChipContent(connected: Boolean, name: String) {
    Row(
        modifier = Modifier.height(LinkTheme.density.smallControl)
            .padding(start = LinkTheme.spacing.s3_5, end = LinkTheme.spacing.s2_5),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Pulsing is always off here, and the success color is passed only while connected;
        // otherwise the color argument is null.
        StatusDot(
            connected = connected,
            pulsing = false,
            color = if (connected) LinkTheme.colors.success else null,
        )
        Text(
            text = name,
            // Takes only the width it needs and truncates past that, so a long name
            // doesn't push the icon out of the row.
            modifier = Modifier.weight(1f, fill = false),
            style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The icon is decorative, so it has no content description, and it is square because
        // connectIcon sets both width and height.
        Icon(
            painter = painterResource(DesignRes.drawable.ic_expand_more),
            contentDescription = null,
            modifier = Modifier.width(LinkSizes.connectIcon).height(LinkSizes.connectIcon),
        )
    }
}

/** Contents of the offline line: the offline note and a connect button. */
@Composable
private fun OfflineLineContent(macName: String, onConnect: () -> Unit) {
    // macName is passed as the format argument of the deck_offline string.
    Text(
        text = stringResource(UiRes.string.deck_offline, macName),
        style = MaterialTheme.typography.bodySmall,
        color = LinkTheme.colors.text2,
    )
    // The test tag gives UI tests a stable handle on the button that does not depend on its
    // localized text.
    PillButton(
        text = stringResource(UiRes.string.deck_connect),
        onClick = onConnect,
        modifier = Modifier.testTag("e2e:deck.connect"),
        style = PillStyle.Tonal,
        height = LinkTheme.density.smallControl,
    )
}

/** Contents of the arrange bar: the column picker and the orientation lock note. */
@Composable
private fun ArrangeBarContent(choices: List<Int>, state: DeckUiState, onEvent: (DeckEvent) -> Unit) {
    Text(
        text = stringResource(UiRes.string.deck_arrange_columns),
        style = MaterialTheme.typography.bodyMedium,
        color = LinkTheme.colors.text2,
    )
    val labels = choices.map { it.toString() }
    // indexOf returns -1 when the current column count is not among the choices, and the coercion
    // turns that into the first segment. For example, with choices [2, 3, 4] and columns 5,
    // segment "2" is highlighted while the state still holds 5.
    val selectedIndex = choices.indexOf(state.columns).coerceAtLeast(0)
    // onSelect turns the segment index back into a column count, so tapping index 1 of [2, 3, 4]
    // sends SetColumns(3).
    Segmented(
        // Every segment the same width.
        equalWidth = true,
        options = labels,
        selectedIndex = selectedIndex,
        onSelect = { onEvent(DeckEvent.SetColumns(choices[it])) },
        modifier = Modifier.testTag("e2e:deck.columns"),
    )
    // Only Landscape gets the landscape note, and every other orientation shows the portrait one.
    Text(
        text = stringResource(
            if (state.orientation == DeckOrientation.Landscape) {
                UiRes.string.deck_arrange_locked_landscape
            } else {
                UiRes.string.deck_arrange_locked_portrait
            },
        ),
        style = MaterialTheme.typography.bodySmall,
        color = LinkTheme.colors.text2,
    )
}

/** Draws the dashed rounded outline behind the arrange footer. */
private fun DrawScope.drawFootDash(dash: Color, corner: Dp) {
    // With no size given, the rectangle covers the whole draw area. The interval array makes each
    // dash and each gap dashLength long, and every Dp is converted to pixels with the current
    // scope's density.
    drawRoundRect(
        color = dash,
        cornerRadius = CornerRadius(corner.toPx()),
        style = Stroke(
            width = DeckSizes.dashStroke.toPx(),
            pathEffect = PathEffect.dashPathEffect(
                floatArrayOf(DeckSizes.dashLength.toPx(), DeckSizes.dashLength.toPx()),
            ),
        ),
    )
}

/** Records where the arrange footer sits within the root. */
private fun onFootPlaced(arrange: ArrangeState, coordinates: LayoutCoordinates) {
    // The footer's bounds relative to the root layout are written into hide on every call, so it
    // always holds the most recent placement.
    arrange.hide = coordinates.boundsInRoot()
}

/*
 * Shows a confirmation prompt for running a named item: a title carrying the name, a body, and a
 * trailing Cancel/Run button row that only forwards clicks to the caller.
 */
/**
 * Holds no state, so the caller decides what each callback does, including dismissing whatever
 * hosts this content.
 */
@Composable
fun DeckConfirmContent(
    name: String,
    onRun: () -> Unit,
    onCancel: () -> Unit,
) {
    // The test tag is how end-to-end tests find the confirmation, so renaming it breaks any test
    // that looks it up.
    Surface(
        modifier = Modifier.testTag("e2e:deck.confirm"),
        color = LinkTheme.colors.well,
        shape = LinkTheme.shapes.card,
    ) {
    Column(
        modifier = Modifier.padding(LinkTheme.spacing.s6),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        // The name is a format argument of the localized title, so each translation decides where
        // it appears.
        Text(
            text = stringResource(UiRes.string.deck_confirm_title, name),
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = stringResource(UiRes.string.deck_confirm_body),
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
        // Passing Alignment.End to spacedBy both gaps the buttons by s2 and packs them against the
        // row's trailing edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2, Alignment.End),
            verticalAlignment = Alignment.Top,
        ) {
            PillButton(
                text = stringResource(UiRes.string.action_cancel),
                onClick = onCancel,
                style = PillStyle.Quiet,
            )
            // Declared last so the primary action sits at the trailing end; anything locating this
            // button by its test tag stops finding it if that string changes.
            PillButton(
                text = stringResource(UiRes.string.deck_confirm_run),
                onClick = onRun,
                modifier = Modifier.testTag("e2e:deck.confirm.run"),
                style = PillStyle.Primary,
            )
        }
    }
    }
}

/*
 * Renders the deck screen inside a preview frame, seeding an ArrangeState so the content can
 * appear mid-drag without any gesture.
 */
// Shows the deck screen content on the given preview screen, optionally with a tile
// already lifted at the given position.
@Composable
private fun DeckOn(
    screen: PreviewScreen,
    state: DeckUiState,
    labels: Boolean = true,
    focused: Int? = null,
    lifted: DeckTile? = null,
    liftedAt: Offset = Offset.Zero,
    canArrange: Boolean = true,
) {
    PreviewOnScreen(screen) {
        // Keyed only on lifted, so changing liftedAt alone keeps the earlier state and its old
        // topLeft.
        val arrange = remember(lifted) {
            // Sets dragged and topLeft before the first composition, so the lifted tile shows at
            // liftedAt at once.
            ArrangeState().also {
                it.dragged = lifted
                it.topLeft = liftedAt
            }
        }
        // Arguments are positional and must follow DeckScreenContent's parameter order; the
        // callbacks do nothing, and sampleHistory is remembered so it is built only once.
        DeckScreenContent(
            state,
            { },
            "Jordan's MacBook Pro",
            { },
            Modifier,
            { },
            labels,
            canArrange,
            remember { sampleHistory() },
            arrange,
            focused,
        )
    }
}
