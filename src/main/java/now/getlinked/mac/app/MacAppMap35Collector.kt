/*
 * Maps each upstream device list through SharedFileTargets.of and emits the result downstream,
 * once per list.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.devicesharing.application.SharedFileTargets
import now.getlinked.settings.ui.SettingsDevice
import now.getlinked.share.domain.ShareTargets

class MacAppMap35Collector(
    private val downstream: FlowCollector<List<ShareTargets.SharedPeer>>,
    private val targets: SharedFileTargets,
) : FlowCollector<List<SettingsDevice>> {
    override suspend fun emit(value: List<SettingsDevice>) {
        // The lookup runs on every emission, duplicates included, with no caching here.
        downstream.emit(targets.of(value))
    }
}
