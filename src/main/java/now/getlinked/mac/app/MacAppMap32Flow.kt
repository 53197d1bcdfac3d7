/*
 * Narrows a flow of settings UI states to their device lists.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.settings.ui.MacSettingsUiState
import now.getlinked.settings.ui.SettingsDevice

class MacAppMap32Flow(
    private val source: Flow<MacSettingsUiState>,
) : Flow<List<SettingsDevice>> {
    /**
     * Every collect call re-collects the source; collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<List<SettingsDevice>>) {
        source.collect(MacAppMap32Collector(collector))
    }
}
