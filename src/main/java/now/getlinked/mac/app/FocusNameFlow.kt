/*
 * Derives a flow of the focus name, which may be null, from connection snapshots through
 * FocusNameCollector.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.connection.application.ConnectionService

class FocusNameFlow(
    private val source: Flow<ConnectionService.Snapshot>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Each collection of this flow subscribes to source afresh.
        source.collect(FocusNameCollector(collector))
    }
}
