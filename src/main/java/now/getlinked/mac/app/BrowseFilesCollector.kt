/*
 * Adapts a settings collector to a Boolean one by forwarding just the browseFiles flag.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.mac.settings.ports.MacSettings

class BrowseFilesCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<MacSettings> {
    override suspend fun emit(value: MacSettings) {
        // It emits once per settings value, so an unchanged flag is repeated downstream.
        this.downstream.emit(value.browseFiles)
    }
}
