/*
 * Private helpers and a preview for the TV remote screen. The preview shows a disconnected
 * free-tier room. The grid builder turns a TvRemoteUiState into grid items, and the view slot
 * shows the TV view panel only when its state exists. The small forwarders turn key presses into
 * TvRemoteEvent.Press and read or set an open flag held in a MutableState. State flows in through
 * parameters, and every user action leaves through the passed callbacks rather than being handled
 * here.
 */
package now.getlinked.tvremote.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.screen.ui.ShowScreenCard
import now.getlinked.screen.ui.ShowScreenEvent
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import now.getlinked.store.ui.StoreRequest
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.tvview.ui.TvViewPanel
import now.getlinked.tvview.ui.TvViewUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.tv_remote_apps
import now.getlinked.ui.resources.tv_remote_apps_empty
import now.getlinked.ui.resources.tv_remote_edit
import now.getlinked.ui.resources.tv_remote_edit_done
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview
@Composable
private fun TvRemoteScreenUnreachableFreePreview() {
    // The locals wrap the theme and screen, so anything inside that reads LocalEntitlement sees
    // Free, and LocalOpenStore gets an opener that ignores every StoreRequest.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.Free,
        LocalOpenStore provides remember { { _: StoreRequest -> } },
    ) {
        PreviewLinkTheme {
            TvRemoteScreen(
                state = TvRemoteUiState(
                    name = "Living room",
                    connected = false,
                ),
                onEvent = {},
            )
        }
    }
}

private fun onTvViewEvent(event: TvViewEvent) = Unit
private fun onShowScreenEvent(event: ShowScreenEvent) = Unit

private fun pressKey(onEvent: (TvRemoteEvent) -> Unit, key: TvKey) {
    onEvent(TvRemoteEvent.Press(key))
}

// Grid content: optional show-screen card, the apps header with its edit toggle,
// an empty hint when there are no apps, then one cell per app keyed by its id.
private fun LazyGridScope.tvRemoteGrid(
    state: TvRemoteUiState,
    onShowScreen: (ShowScreenEvent) -> Unit,
    onEvent: (TvRemoteEvent) -> Unit,
) {
    // The card is added only when showScreen is non-null and spans two columns, so the header
    // always follows it.
    state.showScreen?.let { show ->
        item(span = { GridItemSpan(2) }) {
            ShowScreenCard(state.name, show, onShowScreen, connected = state.connected)
        }
    }
    item(span = { GridItemSpan(2) }) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(Res.string.tv_remote_apps),
                Modifier.weight(1f),
                style = MaterialTheme.typography.titleMedium,
            )
            // The toggle is hidden with no apps and sends the inverse of the current flag: editing
            // false sends Editing(true), labelled edit; editing true sends Editing(false),
            // labelled done.
            if (state.apps.isNotEmpty()) {
                PillButton(
                    stringResource(if (state.editing) Res.string.tv_remote_edit_done else Res.string.tv_remote_edit),
                    { onEvent(TvRemoteEvent.Editing(!state.editing)) },
                    style = PillStyle.Quiet,
                    height = LinkTheme.density.smallControl,
                )
            }
        }
    }
    // With zero apps, items below adds nothing, so the grid ends with the header and this hint.
    if (state.apps.isEmpty()) {
        item(span = { GridItemSpan(2) }) {
            Text(stringResource(Res.string.tv_remote_apps_empty), style = MaterialTheme.typography.bodyMedium)
        }
    }
    // Keying by id keeps each tile's identity when apps move; ids must be unique, as lazy grids
    // reject duplicate keys.
    items(state.apps, key = { it.id }) { app ->
        TvRemoteAppTile(app = app, editing = state.editing, onEvent = onEvent)
    }
}

private fun onOpenChange(open: MutableState<Boolean>, value: Boolean) {
    setOpen(open, value)
}

@Composable
private fun TvViewSlot(
    view: TvViewUiState?,
    onView: (TvViewEvent) -> Unit,
    viewVideo: @Composable (Modifier) -> Unit,
) {
    // A null view emits nothing, so the slot takes no space; viewVideo is passed through so the
    // caller supplies the video content.
    view?.let {
        TvViewPanel(it, onView, Modifier.fillMaxWidth(), viewVideo)
    }
}

/**
 * Reading value during composition subscribes the reader, so a later change to the flag recomposes
 * it.
 */
private fun isOpen(open: MutableState<Boolean>): Boolean = open.value
