/*
 * Requests focus inside a coroutine; runCatching also swallows an index that falls outside
 * requesters.
 */
package now.getlinked.designsystem.components

import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Moves focus to the card at [to]; a request that fails is ignored.
 */
internal fun keyStep(scope: CoroutineScope, requesters: List<FocusRequester>, to: Int) {
    scope.launch {
        runCatching { requesters[to].requestFocus() }
    }
}
