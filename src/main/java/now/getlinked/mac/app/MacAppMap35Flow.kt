/*
 * Turns each emitted device list into shared-file peer targets through the given
 * SharedFileTargets.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.devicesharing.application.SharedFileTargets
import now.getlinked.settings.ui.SettingsDevice
import now.getlinked.share.domain.ShareTargets

class MacAppMap35Flow(
    private val source: Flow<List<SettingsDevice>>,
    private val targets: SharedFileTargets,
) : Flow<List<ShareTargets.SharedPeer>> {
    override suspend fun collect(collector: FlowCollector<List<ShareTargets.SharedPeer>>) {
        // One targets instance serves every collector, and each collector collects the source
        // separately.
        source.collect(MacAppMap35Collector(collector, targets))
    }
}
