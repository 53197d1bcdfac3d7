/*
 * Delegates to the receiver's read and returns whatever it yields.
 */
package now.getlinked.features.application

internal suspend fun DeviceFeatureConfig.readConfig() = read()
