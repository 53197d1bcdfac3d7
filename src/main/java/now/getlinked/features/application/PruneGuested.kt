/*
 * Drops shares of devices that are no longer guested, then watches each guested share's entry for
 * this user and passes updates to shared.
 */
package now.getlinked.features.application

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import now.getlinked.account.application.watchValue

internal suspend fun DeviceFeatureConfig.pruneGuested(guested: List<DeviceFeatureConfig.Guested>) {
    taking.withLock {
        // Keep only the shares of devices that are still guested.
        fromShares = fromShares.filterKeys { device -> guested.any { it.device == device } }
        said()
    }
    // Reads me once, so every watcher builds its path from the same id.
    val me = me
    // Returns only after every launched watcher has completed.
    coroutineScope {
        guested.forEach {
            launch {
                watchValue(database, credentials, "${DeviceFeatureConfig.placeOf(it.share)}/${me}").collect { d ->
                    shared(it, d)
                }
            }
        }
    }
}
