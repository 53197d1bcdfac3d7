/*
 * Builds the remote control page for one TV, titled with its name. The top actions and the body
 * are drawn by pageActions and pageBody. The open and typing state is created here and passed down
 * with the callbacks for screens and incoming views.
 */
package now.getlinked.tvremote.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.screen.ui.ShowScreenEvent
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvview.ui.TvViewEvent
import now.getlinked.tvview.ui.TvViewUiState

/**
 * Being a top-level value, this label is built once, not on each recomposition.
 */
private val HomeConnection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Local)

/**
 * The remote control screen for one TV. [expanded] sets whether the remote starts open.
 */
@Composable
fun TvRemoteScreen(
    state: TvRemoteUiState,
    onEvent: (TvRemoteEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
    /** Opens a screen through the shared `:screen` feature. */
    onShowScreen: ((ShowScreenEvent) -> Unit)? = {},
    view: TvViewUiState? = null,
    onView: ((TvViewEvent) -> Unit)? = {},
    /** Renders the video of an incoming view. */
    viewVideo: (@Composable (Modifier) -> Unit)? = { },
) {
    val spacing = LinkTheme.spacing
    // remember has no key, so expanded is read only on first composition; later changes to it do
    // not reset the open state.
    val open = remember { mutableStateOf(expanded) }
    val typing = remember { mutableStateOf(false) }
    // Keyed on onEvent, so the key-press lambda is rebuilt only when a different onEvent arrives.
    val press = remember(onEvent) { { key: TvKey -> onTvKeyPressed(onEvent, key) } }

    // The padding the scaffold supplies goes last to pageBody.
    PageScaffold(
        title = state.name,
        onBack = onBack,
        modifier = modifier,
        actions = { pageActions(state, onEvent, spacing, this) },
    ) { padding ->
        pageBody(
            state,
            onEvent,
            spacing,
            onShowScreen,
            press,
            open,
            typing,
            view,
            onView,
            viewVideo,
            padding,
        )
    }
}
