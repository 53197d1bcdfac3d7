/*
 * Builds the offline Home UI state from a discovered nearby radio and the account's devices. Each
 * account device becomes a display entry keyed by fingerprint, with a TV or generic icon. The
 * state closes with a flag read from the wired-network check.
 */
package now.getlinked.mac.app

import now.getlinked.account.domain.AccountDevice
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.mac.nearby.adapters.MacWiredNetwork
import now.getlinked.offline.domain.OfflineNearby
import now.getlinked.offline.ui.OfflineDevice
import now.getlinked.offline.ui.OfflineHomeUiState

/**
 * Assembles the offline Home state from the discovered radio and the account's devices, keyed
 * by fingerprint. No radio yet means no state.
 */
internal class NearbyHomeBuilder {
    suspend fun invoke(
        nearby: OfflineNearby?,
        known: List<AccountDevice>,
    ): OfflineHomeUiState? {
        if (nearby == null) return null

        // associate keeps the last device for a repeated fingerprint, so two devices sharing one
        // fingerprint give a single entry with the later device's name and icon.
        val devices = known.associate { device ->
            device.fingerprint.value to OfflineDevice(
                id = device.fingerprint.value,
                name = device.name,
                avatar = if (device.tv) Res.drawable.ic_tv else Res.drawable.ic_device,
            )
        }

        // onEthernet is read on each call, so the last flag is true only when the Mac is not on
        // Ethernet at build time.
        return OfflineHomeUiState(
            nearby,
            devices,
            true,
            !MacWiredNetwork.onEthernet(),
        )
    }
}
