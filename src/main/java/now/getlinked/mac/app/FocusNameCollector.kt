/*
 * Reduces each connection snapshot to its focusName, an extension imported from the presenters
 * package, and passes it on.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.connection.application.ConnectionService
import now.getlinked.mac.connection.presenters.focusName

class FocusNameCollector(
    private val downstream: FlowCollector<String?>,
) : FlowCollector<ConnectionService.Snapshot> {
    override suspend fun emit(value: ConnectionService.Snapshot) {
        // A null name is forwarded as it is, and nothing is filtered or deduplicated.
        this.downstream.emit(value.focusName)
    }
}
