/*
 * Delegates to the receiver's no-argument write and returns its result.
 */
package now.getlinked.features.application

internal suspend fun DeviceFeatureConfig.writeConfig() = write()
