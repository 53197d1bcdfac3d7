/*
 * Turns connection snapshots into a Boolean flow that tells whether any session is extending,
 * through ExtendingSessionCollector.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.connection.application.ConnectionService

class ExtendingSessionFlow(
    private val source: Flow<ConnectionService.Snapshot>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A fresh collector wraps each downstream, so concurrent collections share no state.
        source.collect(ExtendingSessionCollector(collector))
    }
}
