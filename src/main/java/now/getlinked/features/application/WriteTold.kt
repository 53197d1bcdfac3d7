/*
 * Forwards the given Told value to the receiver's write, returning its result.
 */
package now.getlinked.features.application

internal suspend fun DeviceFeatureConfig.writeTold(told: DeviceFeatureConfig.Told) = write(told)
