/*
 * Launches readUid and a watcher that applies active guest shares from other devices, both as
 * concurrent jobs in the receiver scope.
 */
package now.getlinked.features.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.link.domain.Fingerprint

internal suspend fun CoroutineScope.readUidAndShares(
    config: DeviceFeatureConfig,
    uid: String,
) {
    // Both launches return immediately, so this function returns while the jobs keep running.
    launch {
        readUid(
            config = config,
            uid = uid,
        )
    }
    launch {
        config.shares.guestOf.map { shares ->
            // Own fingerprint is looked up again for every emitted list
            val me = config.me
            // Shares that are not Active or that sit on this device are dropped; identical lists
            // are skipped, and a newer list cancels an unfinished applyGuested.
            shares
                .filter { it.state == ShareState.Active && it.device != me }
                .map { DeviceFeatureConfig.Guested(share = it.id.value, device = it.device, key = it.deviceKey) }
        }.distinctUntilChanged()
            .collectLatest { guested -> applyGuested(config, guested) }
    }
}

/** Follows `users/<uid>/devices` and takes each linked device's copy for this device. */
internal suspend fun readUid(config: DeviceFeatureConfig, uid: String) = config.watchAccounts(uid)

/** Drops shares no longer guested and follows each guested share's copy for this device. */
internal suspend fun applyGuested(config: DeviceFeatureConfig, guested: List<DeviceFeatureConfig.Guested>) =
    config.pruneGuested(guested)
