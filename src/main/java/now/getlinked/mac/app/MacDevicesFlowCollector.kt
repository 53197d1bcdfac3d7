/*
 * Filters and renames account devices on every upstream emission.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.FlowCollector

import now.getlinked.account.domain.AccountDevice
import now.getlinked.deck.application.DeckDevice

/**
 * Drops the account's Mac devices and projects the rest to [DeckDevice], named by the
 * locally chosen device name when there is one, else by the account name.
 */
internal class MacDevicesFlowCollector(
    private val collector: FlowCollector<List<DeckDevice>>,
    private val app: MacApp,
) : FlowCollector<List<AccountDevice>> {
    override suspend fun emit(value: List<AccountDevice>) {
        collector.emit(
            value
                .filter { device -> device.kind != "mac" }
                .map { device ->
                    DeckDevice(
                        fingerprint = device.fingerprint,
                        name = app.settings.settings.value.deviceNames[device.fingerprint.value] ?: device.name,
                    )
                }
        )
    }
}
