/*
 * Renders the deck for one state snapshot and sends every user action back as a DeckEvent through
 * onEvent. The stats and arrange holders are remembered here and handed to DeckScreenContent. The
 * chooser sheet, confirmation dialog and snackbar are derived only from fields of state. Each
 * event lambda is remembered with onEvent as its key, so it is rebuilt only when the handler
 * changes.
 */
package now.getlinked.deck.ui

import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import now.getlinked.deck.application.DeckEvent
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.application.DeckUiState
import now.getlinked.designsystem.components.SnackbarOn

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
    DisposableEffect(Unit) { currentOnEvent.eventsEffect(this) }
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
        stats = stats,
        arrange = arrange,
    )

    // Action chooser sheet, shown while the state is choosing.
    if (state.choosing) {
        val choices = state.choices
        // The same lambda instance is reused until onEvent changes.
        val onChoose = remember(onEvent) { { choice: String -> onEvent(DeckEvent.ChooserChoose(choice)) } }
        val onClose = remember(onEvent) { { onEvent(DeckEvent.CloseChooser) } }
        DeckChooserSheet(
            choices = choices,
            macName = macName,
            onChoose = onChoose,
            onClose = onClose,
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
            confirmDialogContent(name, onEvent)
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
