/*
 * Which radios this device has for a nearby link.
 */
package now.getlinked.nearby.domain

/** Whether Bluetooth and Wi-Fi Direct can carry a nearby link here. */
data class NearbyRadios(
    val bluetooth: Boolean,
    val wifiDirect: Boolean,
)
