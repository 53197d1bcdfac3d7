/*
 * Publishes recent devices as a StateFlow and accepts device ids through used.
 */
package now.getlinked.recents.ports

import kotlinx.coroutines.flow.StateFlow
import now.getlinked.recents.domain.RecentDevices

interface RecentDevicesStore {
    val recents: StateFlow<RecentDevices>
    fun used(id: String)
}
