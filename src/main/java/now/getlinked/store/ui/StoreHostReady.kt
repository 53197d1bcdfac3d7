/*
 * Waits up to 700 ms for the presenter's state to leave Loading, then sets a Compose state flag so
 * the host can show its content.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import now.getlinked.store.presenters.StorePresenter

/** Suspends until the store state is no longer loading. */
internal suspend fun StorePresenter.awaitStoreState(): StoreUiState =
    state.first { it != StoreUiState.Loading }

/** Marks the host ready once the store has loaded or the wait has timed out. */
internal suspend fun StorePresenter.markStoreReady(ready: MutableState<Boolean>) {
    // A timeout is not an error; the host becomes ready either way.
    withTimeoutOrNull(700) { awaitStoreState() }
    // Reached after either outcome of the wait, so a normal return always leaves the flag true.
    ready.value = true
}
