/*
 * The two jobs readUidAndShares starts: following the account's device tree, and following the
 * shares this device is a guest of.
 */
package now.getlinked.features.application

/** Follows `users/<uid>/devices` and takes each linked device's copy for this device. */
internal suspend fun readUid(config: DeviceFeatureConfig, uid: String) = config.watchAccounts(uid)

/** Drops shares no longer guested and follows each guested share's copy for this device. */
internal suspend fun applyGuested(config: DeviceFeatureConfig, guested: List<DeviceFeatureConfig.Guested>) =
    config.pruneGuested(guested)
