/*
 * Enumerates the conditions, on the Mac or the device side, that block control.
 */
package now.getlinked.settings.ui

enum class ControlBlocker {
    MacAccessibility,
    Offline,
    DevicePointer,
    DeviceKeyboard,
    Extending,
    MacOffline,
    MacOff,
    MacRefuses,
    MacNeedsAccessibility,
}
