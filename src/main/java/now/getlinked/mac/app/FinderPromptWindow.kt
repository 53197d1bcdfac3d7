/*
 * The Finder prompt: offers to show the linked devices in Finder's sidebar. Open System Settings
 * takes the person to the pane that turns the file provider on and the prompt waits there; Not now
 * closes it.
 */
package now.getlinked.mac.app

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import now.getlinked.files.ui.FinderPromptScreen
import now.getlinked.files.ui.FinderPromptUiState
import now.getlinked.link.domain.LinkPeer
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.finder_title
import org.jetbrains.compose.resources.stringResource

class FinderPrompt(
    linked: StateFlow<List<LinkPeer>>,
    scope: CoroutineScope,
    private val openSettings: () -> Unit,
    private val close: () -> Unit,
) {
    private val awaiting = MutableStateFlow(false)

    /** The device that would show in Finder (the first linked one), and whether Settings is open for it. */
    val state: StateFlow<FinderPromptUiState> = combine(linked, awaiting) { peers, waiting ->
        FinderPromptUiState(peers.firstOrNull()?.name.orEmpty(), waiting)
    }.stateIn(scope, SharingStarted.Eagerly, FinderPromptUiState(linked.value.firstOrNull()?.name.orEmpty()))

    fun confirm() {
        awaiting.value = true
        openSettings()
    }

    fun dismiss() {
        awaiting.value = false
        close()
    }
}

@Composable
internal fun FinderPromptWindow(prompt: FinderPrompt, focusRequests: Int) {
    AppWindow(
        stringResource(Res.string.finder_title),
        DpSize(520.dp, 400.dp),
        focusRequests,
        prompt::dismiss,
    ) { modifier ->
        val state by prompt.state.collectAsState()
        FinderPromptScreen(state, prompt::dismiss, prompt::confirm, modifier.padding(24.dp))
    }
}
