/*
 * Whether this device can look for devices nearby: ready, Bluetooth off, not allowed yet, or
 * blocked in the system settings.
 */
package now.getlinked.nearby.domain

enum class NearbyAccess { Ready, BluetoothOff, NotAllowed, Blocked }
