/*
 * Emits each upstream permissions map with fingerprint keys replaced by their string values.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.access.application.DeviceAppPermissions
import now.getlinked.link.domain.Fingerprint

class MacAppMap34Collector(
    private val downstream: FlowCollector<Map<String, DeviceAppPermissions>>,
) : FlowCollector<Map<Fingerprint, DeviceAppPermissions>> {
    override suspend fun emit(value: Map<Fingerprint, DeviceAppPermissions>) {
        // Equal fingerprint values collapse to one key, and mapKeys keeps the later entry.
        downstream.emit(value.mapKeys { it.key.value })
    }
}
