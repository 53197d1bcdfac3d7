/*
 * The TV remote's window: open while the remote presenter shows a TV, titled with its name. The
 * remote screen draws that TV's state; its keys go back to the presenter, and its picture panel
 * to the TV view presenter, which paints the TV's mirrored screen.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import now.getlinked.mac.tvview.presenters.MacTvViewPresenter
import now.getlinked.tvremote.ui.TvRemoteEvent
import now.getlinked.tvremote.ui.TvRemotePresenter
import now.getlinked.tvremote.ui.TvRemoteScreen
import now.getlinked.tvremote.ui.TvRemoteUiState
import now.getlinked.tvview.ui.TvViewEvent

@Composable
fun TvRemoteAppWindow(remote: TvRemotePresenter, focusRequests: Int, views: MacTvViewPresenter) {
    val shown by remote.window.collectAsState()
    val tv = shown ?: return
    val states by remote.states.collectAsState()
    val viewStates by views.states.collectAsState()
    val id = tv.value
    // A TV that hasn't reported yet shows by its name alone.
    val state = states[id] ?: TvRemoteUiState(name = id)
    AppWindow(state.name, DpSize(420.dp, 760.dp), focusRequests, remote::closeWindow) { modifier ->
        TvRemoteScreen(
            state = state,
            onEvent = remember(remote, id) { { event: TvRemoteEvent -> remote.onEvent(id, event) } },
            onBack = remote::closeWindow,
            modifier = modifier,
            view = viewStates[id],
            onView = remember(views, id) { { event: TvViewEvent -> views.onEvent(id, event) } },
            viewVideo = { videoModifier -> views.Video(id, videoModifier) },
        )
    }
}
