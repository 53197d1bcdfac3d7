/*
 * Forwards the keepMacAwake flag of each settings value to a Boolean collector.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.mac.settings.ports.MacSettings

class KeepMacAwakeCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<MacSettings> {
    override suspend fun emit(value: MacSettings) {
        // Every settings emission produces one flag value, even when it is unchanged.
        this.downstream.emit(value.keepMacAwake)
    }
}
