/*
 * Turns the nearby watch's output and the account's device list into offline home screen state,
 * and routes screen events to the watch or to injected callbacks. Both state flows combine one
 * watch flow with the device list and emit null while the watch side is null. They are started
 * eagerly in the given scope, so they stay current from construction on. Each emission rebuilds a
 * map from fingerprint to device card, so if fingerprints repeat, the last device wins.
 */
package now.getlinked.offline.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import now.getlinked.account.domain.AccountDevice
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.ui.icon
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.offline.application.OfflineNearbyWatch
import now.getlinked.offline.ui.OfflineDevice
import now.getlinked.offline.ui.OfflineEvent
import now.getlinked.offline.ui.OfflineHomeUiState
import org.jetbrains.compose.resources.DrawableResource

class OfflineHomePresenter(
    private val watch: OfflineNearbyWatch,
    devices: StateFlow<List<AccountDevice>>,
    private val connect: (Fingerprint) -> Unit,
    private val turnOnBluetooth: () -> Unit,
    private val allowNearby: () -> Unit,
    private val turnOnNearby: () -> Unit,
    scope: CoroutineScope
) {
    /** Home state built from the nearby watch state and the account's devices; null until nearby is known. */
    val state: StateFlow<OfflineHomeUiState?> = combine(watch.state, devices) { nearby, all ->
        nearby?.let { OfflineHomeUiState(it, all.associate { device -> device.fingerprint.value to offline(device) }) }
    }.stateIn(scope, SharingStarted.Eagerly, null)

    /** Home state built from the nearby devices found by the watch; null until one is found. */
    val found: StateFlow<OfflineHomeUiState?> = combine(watch.found, devices) { nearby, all ->
        nearby?.let { OfflineHomeUiState(it, all.associate { device -> device.fingerprint.value to offline(device) }) }
    }.stateIn(scope, SharingStarted.Eagerly, null)

    fun onEvent(event: OfflineEvent) {
        when (event) {
            OfflineEvent.FindNearby -> watch.findNearby()
            is OfflineEvent.Connect -> watch.connect(Fingerprint(event.id))
            is OfflineEvent.FixAccess -> when (event.access) {
                NearbyAccess.BluetoothOff -> turnOnBluetooth()
                NearbyAccess.NotAllowed, NearbyAccess.Blocked -> allowNearby()
                else -> Unit
            }
            OfflineEvent.TurnOnNearby -> turnOnNearby()
            // Close only clears the watch's choice and calls none of the callbacks.
            OfflineEvent.Close -> watch.forgetChoice()
        }
    }

    /**
     * Hands the fingerprint straight to the injected connect callback, bypassing the watch that
     * the Connect event goes through.
     */
    fun tryDevice(device: Fingerprint) {
        connect(device)
    }

    /** The card the offline home draws for an account device, with an icon picked from its kind and form. */
    private fun offline(device: AccountDevice): OfflineDevice {
        // Branches are checked in order: the tv flag wins over everything, ic_mac applies only
        // when form is null, and a form that no DeviceForm wire matches falls back to ic_device;
        // for example, tv true with kind "mac" gives ic_tv.
        val mark: DrawableResource = when {
            device.tv -> Res.drawable.ic_tv
            device.form == null && device.kind == "mac" -> Res.drawable.ic_mac
            device.form != null -> DeviceForm.entries.firstOrNull { it.wire == device.form }?.icon ?: Res.drawable.ic_device
            else -> Res.drawable.ic_device
        }
        return OfflineDevice(device.fingerprint.value, device.name, mark)
    }
}
