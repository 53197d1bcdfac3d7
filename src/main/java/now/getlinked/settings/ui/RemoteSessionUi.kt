/*
 * The session of the device that controls this Mac, as the settings window's Remote section names it.
 */
package now.getlinked.settings.ui

/** The device controlling this Mac, by name. */
data class RemoteSessionUi(val deviceName: String)
