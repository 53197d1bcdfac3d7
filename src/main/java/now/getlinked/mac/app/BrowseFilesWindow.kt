/*
 * Shows a window that browses one Mac's files, driven by the browse client's state flow. A null
 * state shows nothing, and the same close action serves both the window and the screen's events.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import now.getlinked.browsefiles.ui.BrowseFilesEvent
import now.getlinked.browsefiles.ui.BrowseFilesScreen
import now.getlinked.browsefiles.ui.BrowseFilesUiState
import now.getlinked.browsefiles.ui.on
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.browse_files_home
import org.jetbrains.compose.resources.stringResource

/**
 * The window browsing the files of the Mac in [MacApp.browseClient]'s state, shown as an [AppWindow]; nothing is
 * shown while that state is null.
 */
@Composable
fun BrowseFilesWindow(app: MacApp) {
    // Collecting the state recomposes the window on every change, and the early return removes it
    // when the state becomes null.
    val shown = app.browseClient.state.collectAsState().value ?: return
    val name = app.macName(shown.mac)
    AppWindow(
        title = name,
        size = DpSize(860.dp, 620.dp),
        focusRequests = app.browseWindow.focusRequests,
        onClose = app::closeBrowse,
        minimumSize = DpSize(560.dp, 420.dp),
    ) { modifier ->
        val home = shown.home ?: stringResource(Res.string.browse_files_home)
        // Keying the handler on app keeps the same lambda across recompositions, so
        // BrowseFilesScreen does not receive a new onEvent each time.
        val onEvent = remember(app) { { event: BrowseFilesEvent -> on(app.browseClient, event, app::closeBrowse) } }
        BrowseFilesScreen(
            state = BrowseFilesUiState.of(shown, name, home),
            onEvent = onEvent,
            modifier = modifier,
            false,
        )
    }
}
