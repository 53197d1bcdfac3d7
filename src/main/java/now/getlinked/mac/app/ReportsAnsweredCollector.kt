/*
 * Forwards the reportsAnswered flag of each settings value to the wrapped collector.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.mac.settings.ports.MacSettings

class ReportsAnsweredCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<MacSettings> {
    override suspend fun emit(value: MacSettings) {
        // Suspends until downstream has handled the value before source can continue.
        this.downstream.emit(value.reportsAnswered)
    }
}
