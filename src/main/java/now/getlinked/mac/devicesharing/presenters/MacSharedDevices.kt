/*
 * The devices shared with this account in the Mac's Devices section: the list, the one whose page
 * is open, and what its page asks: connect, disconnect, ring it or leave the share.
 */
package now.getlinked.mac.devicesharing.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import now.getlinked.devicesharing.application.DeviceShares
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.application.SharedDevices
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ui.AndroidAction
import now.getlinked.link.ui.AndroidDeviceEvent

class MacSharedDevices(
    shared: SharedDevices,
    private val shares: DeviceShares,
    private val scope: CoroutineScope,
    /** Opens the link to a device, or ([on] false) lets it go. */
    private val connect: (device: Fingerprint, on: Boolean) -> Unit,
    private val log: (String) -> Unit = {},
) {
    val devices: StateFlow<List<SharedDeviceState>> = shared.devices

    private val mutableSelected = MutableStateFlow<String?>(null)

    /** The fingerprint of the shared device whose page is open. */
    val selected: StateFlow<String?> = mutableSelected.asStateFlow()

    fun select(device: String?) {
        mutableSelected.value = device
    }

    fun onEvent(device: String, event: AndroidDeviceEvent) {
        val share = devices.value.firstOrNull { it.fingerprint == device } ?: return
        when (event) {
            is AndroidDeviceEvent.Open -> select(device)
            is AndroidDeviceEvent.Connect, is AndroidDeviceEvent.TurnOnRelay -> connect(Fingerprint(device), true)
            is AndroidDeviceEvent.Disconnect, is AndroidDeviceEvent.CancelConnect -> connect(Fingerprint(device), false)
            is AndroidDeviceEvent.Leave -> scope.launch {
                shares.leave(share.shareId)
                    .onSuccess { if (selected.value == device) select(null) }
                    .onFailure { log("sharing: leaving ${share.deviceName} failed: $it") }
            }
            is AndroidDeviceEvent.Act -> if (event.action == AndroidAction.Ring) {
                scope.launch { shares.ringShared(share.shareId).onFailure { log("sharing: ringing ${share.deviceName} failed: $it") } }
            }
            is AndroidDeviceEvent.AllowNearby, is AndroidDeviceEvent.StopRing -> Unit
        }
    }
}
