/*
 * The Sharing section's rows of the devices whose files are taken without asking: read afresh when
 * the section opens, and one removed when its Remove is pressed.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.devicesharing.application.AlwaysAcceptedDevices
import now.getlinked.devicesharing.application.AlwaysAcceptedRow
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.link.domain.Fingerprint

/** The rows of [devices]; [shares] name the person each grant came through, [nameOf] the device. */
class AlwaysAcceptedRows(
    private val devices: AlwaysAcceptedDevices,
    private val shares: () -> List<DeviceShare>,
    private val nameOf: (Fingerprint) -> String,
) {
    private val remove = AlwaysAcceptedRowRemover(devices)
    private val mutableRows = MutableStateFlow<List<AlwaysAcceptedRow>>(emptyList())

    val rows: StateFlow<List<AlwaysAcceptedRow>> = mutableRows.asStateFlow()

    fun refresh() {
        mutableRows.value = devices.rows(shares(), nameOf)
    }

    /** The row's Remove: its device is asked about again from now on. */
    fun onEvent(row: AlwaysAcceptedRow) {
        remove(row)
        refresh()
    }
}
