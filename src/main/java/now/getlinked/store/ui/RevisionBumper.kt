/*
 * Flow collector that ignores each value and increments a Compose int state, so every emission
 * counts as one revision.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.flow.FlowCollector

internal class RevisionBumper<T>(private val revision: MutableIntState) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        revision.intValue++
    }
}
