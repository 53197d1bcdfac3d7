/*
 * Collapses each snapshot's sessions into one flag that is true when at least one session is
 * extending.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.connection.application.ConnectionService

class ExtendingSessionCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<ConnectionService.Snapshot> {
    override suspend fun emit(value: ConnectionService.Snapshot) {
        // any returns false on an empty list, so a snapshot with no sessions emits false.
        this.downstream.emit(value.sessions.any { it.extending })
    }
}
