/*
 * Forwards each upstream settings state's device list downstream, one emission per state,
 * unfiltered.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector
import now.getlinked.settings.ui.MacSettingsUiState
import now.getlinked.settings.ui.SettingsDevice

class MacAppMap32Collector(
    private val downstream: FlowCollector<List<SettingsDevice>>,
) : FlowCollector<MacSettingsUiState> {
    /**
     * Suspends until downstream has handled the list.
     */
    override suspend fun emit(value: MacSettingsUiState) {
        downstream.emit(value.devices)
    }
}
