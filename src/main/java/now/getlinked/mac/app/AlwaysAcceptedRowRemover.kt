/*
 * Callback that takes an AlwaysAcceptedRow and removes it from the AlwaysAcceptedDevices store it
 * wraps.
 */
package now.getlinked.mac.app

import now.getlinked.devicesharing.application.AlwaysAcceptedDevices
import now.getlinked.devicesharing.application.AlwaysAcceptedRow

internal class AlwaysAcceptedRowRemover(
    private val devices: AlwaysAcceptedDevices,
) : (AlwaysAcceptedRow) -> Unit {
    override fun invoke(row: AlwaysAcceptedRow) {
        devices.remove(row = row)
    }
}
