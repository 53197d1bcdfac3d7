/*
 * The tabs of the phone's home page, in the order the tab bar shows them.
 */
package now.getlinked.link.ui

/** One tab of the phone's home page. */
enum class PhoneTab {
  Devices,
  Shared,
  Settings,
}
