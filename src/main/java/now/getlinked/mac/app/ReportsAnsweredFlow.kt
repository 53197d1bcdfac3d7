/*
 * Exposes the reportsAnswered setting as a Boolean flow by routing settings through
 * ReportsAnsweredCollector.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.mac.settings.ports.MacSettings

class ReportsAnsweredFlow(
    private val source: Flow<MacSettings>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Collection runs in the caller's coroutine until source completes or throws.
        source.collect(ReportsAnsweredCollector(collector))
    }
}
