/*
 * The rows of the phone's Settings tab. Each row either opens a device settings section (its
 * [section]) or a page of its own (Sharing, Developer, About), which have no section.
 */
package now.getlinked.settings.ui

/** One row of the phone's Settings tab, and the section it opens when it has one. */
enum class PhoneSettingsItem(val section: DeviceSettingsSection?) {
  Appearance(DeviceSettingsSection.Appearance),
  Connection(DeviceSettingsSection.Link),
  Notifications(DeviceSettingsSection.Notifications),
  CallsAndTexts(DeviceSettingsSection.Texts),
  Features(DeviceSettingsSection.Features),
  Sharing(null),
  Developer(null),
  About(null),
}
