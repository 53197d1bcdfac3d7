/*
 * Rekeys a flow of per-fingerprint app permissions by the fingerprints' string values and leaves
 * the permissions untouched.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.access.application.DeviceAppPermissions
import now.getlinked.link.domain.Fingerprint

class MacAppMap34Flow(
    private val source: Flow<Map<Fingerprint, DeviceAppPermissions>>,
) : Flow<Map<String, DeviceAppPermissions>> {
    /**
     * Every collector triggers a fresh collection of the source.
     */
    override suspend fun collect(collector: FlowCollector<Map<String, DeviceAppPermissions>>) {
        source.collect(MacAppMap34Collector(collector))
    }
}
