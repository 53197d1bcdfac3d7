/*
 * The sections of the phone's device settings. The phone groups them into its settings
 * categories (phoneCategory); the settings screen lists them in this order.
 */
package now.getlinked.settings.ui

/** One section of the device settings. */
enum class DeviceSettingsSection {
  Appearance,
  Display,
  Link,
  TouchInput,
  Clipboard,
  Sharing,
  Notifications,
  Texts,
  Features,
}
