/*
 * Calls account whenever the stored device value for uid or the devices flow emits.
 */
package now.getlinked.features.application

import kotlinx.coroutines.flow.combine
import kotlinx.serialization.json.JsonObject
import now.getlinked.account.application.watchValue

internal suspend fun DeviceFeatureConfig.watchAccounts(uid: String) {
    combine(watchValue(database, credentials, "users/$uid/devices"), devices) { a, b -> a to b }.collect {
        // Values that are not JSON objects arrive as null.
        account(it.first as? JsonObject, it.second)
    }
}
