/*
 * Turns a flow of account devices into a flow of deck devices.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.account.domain.AccountDevice
import now.getlinked.deck.application.DeckDevice

internal class MacDevicesFlow(
    private val flow: Flow<List<AccountDevice>>,
    private val app: MacApp,
) : Flow<List<DeckDevice>> {
    override suspend fun collect(collector: FlowCollector<List<DeckDevice>>) {
        // Passing the app lets each emission read the settings that are current at that moment.
        flow.collect(MacDevicesFlowCollector(collector, app))
    }
}
